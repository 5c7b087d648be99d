/*
 * Runtime-retained field marker for a many-to-one link; its optional column element defaults to an
 * empty string.
 */
package com.alsavo.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {
	/**
	 * column name
	 * 
	 * @return
	 */
	String column() default "";
}
