/**
 * Stand-in for xUtils' @NoAutoIncrement, written for this project: the @Id field keeps the value
 * the caller gives it instead of an auto-incremented one.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
