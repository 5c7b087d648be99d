package com.alsavo.baseui.recycleviewpager;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the slide pagers: a changed page is redrawn in place, without the cross-fade
 * that would flash the image while the pager loops.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
	public RecyclerItemAnimator() {
		setSupportsChangeAnimations(false);
	}
}
