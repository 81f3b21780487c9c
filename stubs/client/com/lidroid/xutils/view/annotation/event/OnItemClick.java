/**
 * Stand-in for xUtils' @OnItemClick, written for this project: ViewUtils.inject makes an item
 * click in any of these AdapterViews call the method.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    /**
     * No parentId element here, unlike xUtils' annotation.
     */
    int[] value();
}
