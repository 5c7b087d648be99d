/*
 * Builds a frame container for a layout component. createViewGroup makes a DDFrameLayout and gives
 * it the style's item margin and a width and height chosen by getSelfSize. Children get their
 * margin params from DDLayoutParamsUtils frame rules, and provideDivider returns null, so no
 * divider is supplied.
 */
package com.alsavo.component.layout.component.layoutcomponent;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseLayoutComponent;
import com.alsavo.component.layout.style.viewgroup.DDFrameLayoutStyle;
import com.alsavo.component.layout.style.viewgroup.DDViewGroupStyle;
import com.alsavo.component.layout.util.DDLayoutParamsUtils;
import com.alsavo.view.DDViewGroup;

public class DDFrameLayoutComponent extends DDBaseLayoutComponent {

	public DDFrameLayoutComponent(DDViewContext viewContext, DDViewGroup parent, DDFrameLayoutStyle style) {
		super(viewContext, parent, style);
	}
	
	@Override
	public ViewGroup createViewGroup(DDViewGroupStyle viewGroupStyle) {
		ViewGroup vg = new DDFrameLayout(mContext);
		// The cast requires a DDFrameLayoutStyle; any other style subtype throws
		// ClassCastException here.
		DDFrameLayoutStyle style = (DDFrameLayoutStyle) viewGroupStyle;
		int[] sizes = getSelfSize(style);
		((DDFrameLayout) vg).setMarginAndSize(viewGroupStyle.getItemMargin(), sizes[0], sizes[1]);
		return vg;
	}

	@Override
	public ViewGroup.MarginLayoutParams getChildLayoutParams(DDComponentStyleBase viewStyle) {
		return DDLayoutParamsUtils.getCompleteFrameParams(viewStyle);
	}
	
	/**
	 * Starts from MATCH_PARENT width and WRAP_CONTENT height. It overrides a side only for
	 * "exactly", which uses the style's own number, or for "match_parent". Any other type keeps
	 * the default, so a width_type of "wrap_content" still yields MATCH_PARENT, and a null style
	 * returns the defaults. Example: width_type "exactly" with getWidth() of 300 and a null
	 * height_type gives {300, WRAP_CONTENT}.
	 */
	private int[] getSelfSize(DDFrameLayoutStyle style) {
		int[] sizes = new int[] { ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT };
		
		if (style != null) {
			if (TextUtils.equals(style.width_type, "exactly")) {
				sizes[0] = style.getWidth();
			} else if (TextUtils.equals(style.width_type, "match_parent")) {
				sizes[0] = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			
			if (TextUtils.equals(style.height_type, "exactly")) {
				sizes[1] = style.getHeight();
			} else if (TextUtils.equals(style.height_type, "match_parent")) {
				sizes[1] = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		
		return sizes;
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
