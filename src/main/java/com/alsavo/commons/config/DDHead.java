/*
 * Header style: visibility, width-to-height scale, title, background and margins.
 */
package com.alsavo.commons.config;

public class DDHead extends DDAttributeV2 {

	public boolean isVisiable;
	public float whScale;
	public DDText title;
	public DDColor bg;
	public int marginLeft, marginRight;
	public int marginTop, marginBottom;

}
