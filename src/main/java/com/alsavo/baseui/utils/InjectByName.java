/*
 * Marks a field for Injection to fill with the view whose R.id name matches; value names a click
 * handler.
 */
package com.alsavo.baseui.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectByName {
    public String value() default "";
}
