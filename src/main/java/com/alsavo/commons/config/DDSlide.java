/*
 * Slider settings: auto-roll flag and interval, visibility, text styling, width-to-height ratio,
 * margins, layout style, and index position, scale, colors and content.
 */
package com.alsavo.commons.config;

public class DDSlide extends DDAttributeV2{
	public boolean isRoll;
	public int rollTime;
	public boolean isVisiable;
	public int textSize;
	public float whScale;
	public int marginTop;
	public int marginLeft;
	public int marginBottom;
	public int marginRight;
	public int sliderLayoutStyle;
	public int sliderIndexLocation;
	public float sliderIndexScale;
	public DDColor textColor;
	public DDColor indexNorBg;
	public DDColor indexCurBg;
	public String indexContent;
	public DDText title;
}
