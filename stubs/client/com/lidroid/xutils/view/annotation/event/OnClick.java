/**
 * Stand-in for xUtils' @OnClick, written for this project: ViewUtils.inject makes a click on any
 * of these view ids call the method (with the clicked View).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * No parentId element here, unlike xUtils' annotation.
     */
    int[] value();
}
