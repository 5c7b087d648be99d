/*
 * Callback for a tag tap, given the tag view, its text and the parent FlowLayout, and returning a
 * boolean result.
 */
package com.zenbefen.android.publish.view;

import android.view.View;
import com.alsavo.baseui.tags.FlowLayout;

/**
 * 标签点击监听
 */
public interface OnTagClickListener {
	boolean onTagClick(final View child, String text, final FlowLayout parent);
}
