/*
 * Category menu style: icon size and scale, normal and pressed item backgrounds, title, cursor
 * color and margins, and a divider.
 */
package com.alsavo.commons.config;

import com.alsavo.commons.v3.attribute.DDMargins;

public class DDCategoryMenu extends DDAttributeV2 {

	public int style;
	public float scale;
	public int iconWidth;
	public int iconHeight;

	public DDColor itemNorBg;
	public DDColor itemPreBg;

	public DDText title;
	public DDColor cursorColor;
	public DDMargins cursorMargin;
	public DDDivider divider;

}
