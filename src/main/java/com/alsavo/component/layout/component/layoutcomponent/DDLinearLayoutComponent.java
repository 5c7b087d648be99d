/*
 * Builds a linear container for a layout component. createViewGroup makes a DDItemRootView with
 * orientation, gravity, margin and size taken from the style. getChildLayoutParams applies
 * DDLayoutParamsUtils linear rules against the inherited viewGroupStyle. correctConfig rewrites a
 * child's width_type and height_type in place so they fit this container.
 */
package com.alsavo.component.layout.component.layoutcomponent;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.widget.DDItemRootView;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.layout.component.base.DDBaseLayoutComponent;
import com.alsavo.component.layout.style.viewgroup.DDLinearLayoutStyle;
import com.alsavo.component.layout.style.viewgroup.DDViewGroupStyle;
import com.alsavo.component.layout.util.DDLayoutParamsUtils;
import com.alsavo.convert.DDGravityConvert;
import com.alsavo.view.DDViewGroup;

public class DDLinearLayoutComponent extends DDBaseLayoutComponent {

	public DDLinearLayoutComponent(DDViewContext viewContext, DDViewGroup parent, DDLinearLayoutStyle style) {
		super(viewContext, parent, style);
	}

	@Override
	public ViewGroup createViewGroup(DDViewGroupStyle viewGroupStyle) {
		DDItemRootView vg = new DDItemRootView(mContext);
		// Turns off baseline alignment, so children are not lined up by their text baselines.
		vg.setBaselineAligned(false);
		DDLinearLayoutStyle style = (DDLinearLayoutStyle) viewGroupStyle;
		
		// Only the exact string "vertical" gives a vertical layout; null, empty or any other value
		// falls back to horizontal.
		if (!TextUtils.isEmpty(style.orientation) && TextUtils.equals(style.orientation, "vertical")) {
			vg.setOrientation(LinearLayout.VERTICAL);
		} else {
			vg.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		vg.setGravity(DDGravityConvert.getGravity(style.gravity));
		int[] sizes = getSelfSize(style);
		vg.setMarginAndSize(viewGroupStyle.getItemMargin(), sizes[0], sizes[1]);
		return vg;
	}

	@Override
	public ViewGroup.MarginLayoutParams getChildLayoutParams(DDComponentStyleBase viewStyle) {
		return DDLayoutParamsUtils.getCompleteLinearParams((DDLinearLayoutStyle) viewGroupStyle, viewStyle);
	}

	@Override
	public void correctConfig(DDViewGroupStyle style, DDComponentStyleBase cStyle) {
		// Changes cStyle directly. First, "weight" is kept only on the axis the children line up
		// along: a horizontal container turns a weighted child height into "wrap_content", and a
		// vertical one does the same to a weighted width. An orientation that matches neither
		// string skips this step. Then, on any axis where this container wraps its content, a
		// child asking to match it or take weight becomes "wrap_content". Example: a vertical
		// container with width_type "wrap_content" and a child width of "match_parent" leaves the
		// child width as "wrap_content".
		DDLinearLayoutStyle currentStyle = (DDLinearLayoutStyle) style;
		//排列方向为水平
		if (TextUtils.equals("horizontal", currentStyle.orientation)) {
			if (TextUtils.equals(cStyle.height_type, "weight")) {
				cStyle.height_type = "wrap_content";
			}
		} else if(TextUtils.equals("vertical", currentStyle.orientation)) {
			//排列方向为垂直
			if (TextUtils.equals(cStyle.width_type, "weight")) {
				cStyle.width_type = "wrap_content";
			}
		}
		
		if (TextUtils.equals(style.width_type, "wrap_content") && 
				(TextUtils.equals(cStyle.width_type, "match_parent") || 
						TextUtils.equals(cStyle.width_type, "weight") ) ) {
			cStyle.width_type = "wrap_content";
		}
		
		if (TextUtils.equals(style.height_type, "wrap_content") &&
				(TextUtils.equals(cStyle.height_type, "match_parent") || 
						TextUtils.equals(cStyle.height_type, "weight") ) ) {
			cStyle.height_type = "wrap_content";
		}
	}
	
	/**
	 * Defaults to MATCH_PARENT width and WRAP_CONTENT height, replacing a side only for "exactly"
	 * (the style's number) or "match_parent". A null style returns the defaults.
	 */
	private int[] getSelfSize(DDLinearLayoutStyle style) {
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
