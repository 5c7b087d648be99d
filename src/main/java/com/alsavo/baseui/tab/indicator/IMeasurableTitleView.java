package com.alsavo.baseui.tab.indicator;

/**
 * A tab title that tells the bounds of its content, so an indicator can wrap the content alone.
 */
public interface IMeasurableTitleView extends IPagerTitleView {
	int getContentLeft();

	int getContentTop();

	int getContentRight();

	int getContentBottom();
}
