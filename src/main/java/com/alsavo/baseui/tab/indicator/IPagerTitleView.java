package com.alsavo.baseui.tab.indicator;

/**
 * A tab title that is told when it is selected, deselected, entered or left while the pager moves.
 */
public interface IPagerTitleView {
	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);

	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
