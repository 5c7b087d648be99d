/*
 * Runtime-retained field marker for a one-to-many link; manyColumn has no default, so every use
 * must set it.
 */
package com.alsavo.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
	/**
	 * 外键名称
	 * 
	 * @return
	 */
	String manyColumn();
}
