package com.alsavo.commons.v3.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义验证注解[float 数值型] 标识字段是一个宽高类型
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DDSizeValidator {

	/**
	 * 默认宽度值
	 */
	float defaultWidthValue() default 0F;

	/**
	 * 默认高度值
	 */
	float defaultHeightValue() default 0F;
}
