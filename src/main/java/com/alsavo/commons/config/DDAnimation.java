/*
 * Attribute subtype whose only addition is one integer style field.
 */
package com.alsavo.commons.config;

public class DDAnimation extends DDAttributeV2 {

	/** 动画类型 */
	public int style;

}
