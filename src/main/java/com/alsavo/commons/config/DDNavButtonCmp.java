/*
 * Places a navigation button: its style config, target uri, type, fill flag and gravity.
 */
package com.alsavo.commons.config;

public class DDNavButtonCmp extends DDAttributeV2{
	public DDNavButtonConfig buttonConfig;
	public String uri;//点击后打开的页面
	public String buttonType;
	public boolean isFillRemainedSpace;
	public int gravity ;
}
