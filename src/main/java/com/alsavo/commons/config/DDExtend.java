/*
 * Text, icon, size and color settings for one extended field.
 */
package com.alsavo.commons.config;

public class DDExtend extends DDAttributeV2 {
	public int textSize;
	public DDColor textColor;
	public String icon;
	public String text;
	public String key;//自定义字段预留字段
	
	
}
