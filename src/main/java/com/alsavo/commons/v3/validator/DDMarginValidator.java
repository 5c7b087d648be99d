package com.alsavo.commons.v3.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义验证注解[int 数值型] 标识字段是一个边距类型
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DDMarginValidator {

	/**
	 * 默认左边距值
	 */
	int defaultLeftValue() default 0;

	/**
	 * 默认右边距值
	 */
	int defaultRightValue() default 0;

	/**
	 * 默认顶部边距值
	 */
	int defaultTopValue() default 0;

	/**
	 * 默认底部边距值
	 */
	int defaultBottomValue() default 0;
}
