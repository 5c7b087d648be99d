package com.alsavo.baseui.recyclerview;

/**
 * Tells which layout manager style a list config wants (0: the default linear list).
 */
public interface LayoutManagerStrategy {
	int layoutManagerStyle();
}
