package com.alsavo.commons.v3.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义验证注解[component属性] 标识每个组件的name和备注信息
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DDComponentValidator {

	/**
	 * 组件注册标识
	 */
	String name(); 
	
	/**
	 * 组件锚点
	 */
	String anchor() default "";
	/**
	 * 备注信息
	 */
	String description() default "";
}
