/*
 * Title content: text, a drawable reference, and that drawable's height and width-to-height ratio.
 */
package com.alsavo.commons.config;

public class DDTitleContent extends DDAttributeV2 {
	public int drawableHeight;
	public String text;
	public String drawable;
	public float drawableWHScale;
}
