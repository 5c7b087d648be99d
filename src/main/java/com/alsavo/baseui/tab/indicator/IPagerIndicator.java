package com.alsavo.baseui.tab.indicator;

import com.alsavo.baseui.tab.navigator.PositionData;

import java.util.List;

/**
 * An indicator drawn under the tab titles; it follows the pager, is told where the titles are,
 * and takes its colour, size and margins.
 */
public interface IPagerIndicator {
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

	void onPositionDataProvide(List<PositionData> dataList);

	void setIndicatorColor(int indicatorColor);

	/**
	 * Extra px added to the content width when the indicator wraps the title's content.
	 */
	void setExtraSizeInWrapWidthMode(int extraSize);

	void setIndicatorHeight(float height);

	/**
	 * Width in px when the indicator has a fixed width.
	 */
	void setIndicatorWidth(float width);

	void setLeftMargin(int leftMargin);

	void setRightMargin(int rightMargin);

	void setTopMargin(int topMargin);

	void setBottomMargin(int bottomMargin);
}
