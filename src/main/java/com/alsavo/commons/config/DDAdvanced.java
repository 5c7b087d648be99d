/*
 * Attribute set with a key, a type, an integer style and a visibility flag.
 */
package com.alsavo.commons.config;

public class DDAdvanced extends DDAttributeV2 {
	
	public String key;
	public String type;
	public int style;
	public boolean isVisiable;

}
