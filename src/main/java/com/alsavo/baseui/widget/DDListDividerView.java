/*
 * Draws a divider line as a single ImageView inside a LinearLayout. The container's padding gives
 * the line's insets, and the child's background and layout params give its color and thickness.
 * The init variants differ in which insets they set and whether they check bg before using it.
 * Horizontal lines are MATCH_PARENT wide and divider.height tall, while vertical lines are
 * divider.height wide and the caller's height tall. setShadow swaps the flat color for a diagonal
 * gradient when a shadow effect is requested, and otherwise falls back to initLine.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDDivider;

public class DDListDividerView extends LinearLayout {
	private ImageView iv_divider;

	public DDListDividerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iv_divider = new ImageView(context);
		addView(iv_divider);
	}

	/**
	 * Applies only the left and right insets. The thickness is set even when bg is null, in which
	 * case the earlier color is kept.
	 */
	public void init(DDDivider listView_divider) {
		if (listView_divider != null) {

			setPadding(listView_divider.marginLeft, 0,
					listView_divider.marginRight, 0);
			if (listView_divider.bg != null) {
				iv_divider.setBackgroundColor(listView_divider.bg.getColor());
			}
			iv_divider
					.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) listView_divider.height));
		}
	}

	/**
	 * Does nothing unless bg is set, and leaves the padding as it is.
	 */
	public void initHorizontalLine(DDDivider divider) {
		if (divider != null) {
			if (divider.bg != null) {
				iv_divider.setBackgroundColor(divider.bg.getColor());
				iv_divider
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, (int) divider.height));

			}

		}

	}

	public void initVerticalLine(DDDivider divider,int height) {
		if (divider != null) {
			if (divider.bg != null) {
				iv_divider.setBackgroundColor(divider.bg.getColor());
				iv_divider
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) divider.height, height));

			}

		}

	}
	
	
	/**
	 * Sets all four insets; bg must be non-null, since it is used without a check.
	 */
	public void initHorizontalLineByBg(DDDivider divider) {
		if (divider != null) {
				setPadding(divider.marginLeft, divider.marginTop, divider.marginRight,
						divider.marginBottom);
				iv_divider.setBackgroundColor(divider.bg.getColor());
				iv_divider
						.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, (int) divider.height));
		}

	}

	public void initVerticalLineByBg(DDDivider divider,int height) {
		if (divider != null) {
				setPadding(divider.marginLeft, divider.marginTop,
						divider.marginRight, divider.marginBottom);
				iv_divider.setBackgroundColor(divider.bg.getColor());
				iv_divider
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) divider.height, height));
		}

	}

	public void initLine(DDDivider divider, int marginLeft, int marginRight ) {
		if (divider != null) {
			setPadding(marginLeft, 0, marginRight, 0);
			iv_divider.setBackgroundColor(divider.bg.getColor());
			iv_divider.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) divider.height));
		}
	}

	/**
	 * Requires both divider and bg; a null or false shadowEffect draws the plain line.
	 */
	public void setShadow(DDDivider divider, int marginLeft, int marginRight) {
		if (divider != null) {
			if (divider.bg != null) {
				if (divider.shadowEffect!=null&&divider.shadowEffect) {
					if (divider.shadowColor != null) {
						GradientDrawable drawable = new GradientDrawable(
								GradientDrawable.Orientation.TL_BR, new int[] {
										divider.bg.getColor() ,
										divider.shadowColor.getColor() });
						drawable.setGradientRadius(divider.shadowRadius);
						iv_divider.setBackgroundDrawable(drawable);
					} else {
						// With no explicit shadow color, the second gradient color comes from
						// inserting "7f" at index 1 of bg.color, and white is used if
						// Color.parseColor rejects the result. An empty bg.color sets no new
						// background, but the insets and size below still apply.
						if (!TextUtils.isEmpty(divider.bg.color)) {
							StringBuilder sb = new StringBuilder(
									divider.bg.color);
							sb.insert(1, "7f");
							int color = Color.WHITE;
							try {
								color = Color.parseColor(sb.toString());
							} catch (Exception e) {

							}
							GradientDrawable drawable = new GradientDrawable(
									GradientDrawable.Orientation.TL_BR,
									new int[] { divider.bg.getColor(), color  });
							drawable.setGradientRadius(divider.shadowRadius);
							iv_divider.setBackgroundDrawable(drawable);
						}
					}
					setPadding(marginLeft, 0, marginRight, 0);
					iv_divider.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, (int) divider.height));
				} else {
					initLine(divider, marginLeft, marginRight);
				}
			}
		}
	}
}
