/*
 * Divider style: height, background and margins, an optional shadow with radius, color, offsets
 * and direction, and a vertical divider with its width, background and string margins.
 */
package com.alsavo.commons.config;

public class DDDivider extends DDAttributeV2 {

	public float shadowRadius;
	public float vOffset;
	/**
	 * A boxed Boolean, so besides true and false it can be null, and unboxing it while null throws
	 * NullPointerException.
	 */
	public Boolean shadowEffect;
	public DDColor shadowColor;

	public float horizontalSpace;
	public int verticalDividerWidth;
	public DDColor verticalDividerBg;

	public int shadowDirection;
	public float hOffset;
	public float height;
	public String verticalMarginTop;
	public String verticalMarginBottom;
	public DDColor bg;
	public int marginLeft, marginRight;
	public int marginTop, marginBottom;

}
