/*
 * Runtime-retained marker for an ordinary field, with an optional column name and defaultValue,
 * both empty strings unless set.
 */
package com.alsavo.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置普通字段
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
	/**
	 * column name
	 * 
	 * @return
	 */
	String column() default "";

	String defaultValue() default "";
}
