package com.alsavo.commons.v3.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义验证注解 标识字段是一个图片填充类型
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DDDrawableValidator {

	/**
	 * 默认值描述
	 */
	String defaultDrawableValue()  default "";
	
	/**
	 * 图片填充下的重复值
	 */
	boolean defaultRepeatValue()  default false;
	
	/**
	 * 图片填充颜色
	 */
	String defaultPaintColorValue()  default "";
}
