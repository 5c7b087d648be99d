/*
 * RelativeLayout for list items that takes its background and padding from a DDListConfig. It
 * widens the padding on every side by the thickness computed from the config's stroke width and
 * corner radius.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsavo.baseui.interfaces.IBorderThick;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDMargins;

public class DDRelativeLayout extends RelativeLayout implements IBorderThick {

	public DDRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DDRelativeLayout(Context context) {
		super(context);
	}

	public void init(DDListConfig config) {
		if (config == null) {
			return;
		}
		int paddingLeft = config.itemPaddingLeft;
		int paddingTop = config.itemPaddingTop;
		int paddingRight = config.itemPaddingRight;
		int paddingBottom = config.itemPaddingBottom;
		setBackgroundDrawable(config.getBackgroundColor(getContext()));
		int borderWidth = config.strokeWidth;
		int radius = config.cornerRadius;
		int border = getBorderThick(borderWidth,radius);
		// For example, item padding 8, strokeWidth 2 and cornerRadius 10 give a border of 5, so
		// every side gets 13.
		setPadding(paddingLeft + border, paddingTop + border, paddingRight + border, paddingBottom + border);
	}

	/**
	 * Unlike DDItemRootView, any positive radius adds the corner inset even without a stroke. For
	 * example, borderWidth 0 and radius 10 give 0 + ceil(10 − sqrt(50)) = 3, where integer
	 * division halves the squared radius before the square root.
	 */
	@Override
	public int getBorderThick(int borderWidth, int radius) {
		if(borderWidth <= 0 && radius <= 0){
			return 0;
		}
		try {
			int border = 0;
			if (radius>0) {
				border = (int) Math.ceil(radius - Math.sqrt((radius * radius) / 2));
				border = borderWidth + border;
			} else {
				border = borderWidth;
			}
			return border;
		} catch (Exception e) {
			return 0;
		}
	}

	public void setPadding(DDMargins margins) {
		setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
	}

	/**
	 * Zeroes the left and right margins and takes only top and bottom; existing params must be
	 * MarginLayoutParams.
	 */
	public void setMargin(DDMargins margins) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams = new MarginLayoutParams(layoutParams);
		}
		MarginLayoutParams lParams = (MarginLayoutParams) layoutParams;
		lParams.leftMargin = 0;
		lParams.topMargin = margins.getTop();
		lParams.rightMargin = 0;
		lParams.bottomMargin = margins.getBottom();
		setLayoutParams(lParams);
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
	}
}
