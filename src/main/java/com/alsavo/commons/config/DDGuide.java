/*
 * Guide screen settings: guide type, index indicator content with normal and current colors, and a
 * foreground animation code.
 */
package com.alsavo.commons.config;

public class DDGuide extends DDAttributeV2 {

	private static final long serialVersionUID = 1L;
	public int guideType;
	public String guideIndexContent;
	public DDColor guideIndexNorColor;
	public DDColor guideIndexCurColor;
	public int guideForgroundAnim;

}
