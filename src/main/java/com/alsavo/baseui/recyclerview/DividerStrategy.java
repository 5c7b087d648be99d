package com.alsavo.baseui.recyclerview;

import com.alsavo.baseui.R;

/**
 * Implemented by list items that draw their own divider. The item's view carries the strategy
 * under VIEW_TAG; the item decorations read it from there.
 */
public interface DividerStrategy {
	int VIEW_TAG = R.id.divider_strategy_view_tag;

	/**
	 * @param builder a clean builder from DividerBin
	 * @return the divider for this item, or null for none
	 */
	RecyclerDivider provideDivider(RecyclerDivider.Builder builder);
}
