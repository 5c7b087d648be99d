package com.alsavo.app.view.cmp.card.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentItemStyle;

/**
 * 卡片组件: the item style of the card's items, plus the title style of its first (top) item, which
 * shows over the picture.
 */
public class DDCmpItemCardStyle extends DDComponentItemStyle {

	public int cardTitleTextSize = 16;
	public DDColor cardTitleTextColor;
	public DDColor cardTitleTextFillColor;
	public DDColor cardTitleTextBgColor;
	public int cardTitleLineNum = 1;
	public int cardTitleTextAlignment;
	public boolean cardTitleTextIsBold;
	private float cardTitleLineSpace;

	public float getCardTitleLineSpace() {
		return getRealSize(cardTitleLineSpace);
	}
}
