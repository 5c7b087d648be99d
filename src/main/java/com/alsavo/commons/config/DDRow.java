/*
 * A row item holding a key and display text, with no logic.
 */
package com.alsavo.commons.config;

public class DDRow extends DDAttributeV2{
	public String key;
	public String text;
}
