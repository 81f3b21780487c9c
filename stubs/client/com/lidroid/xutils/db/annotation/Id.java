/**
 * Stand-in for xUtils' @Id, written for this project: marks the primary-key field of a bean that
 * DbUtils stores; column names the key column (the field name when empty).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
