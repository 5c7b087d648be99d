/*
 * Lays out item children like a LinearLayout and draws an optional border, corner and shadow
 * outline beneath them. It also offers padding, margin and border-thickness helpers driven by list
 * config objects. onLayout replaces LinearLayout's own child placement with layoutVertical or
 * layoutHorizontal. These need the gravity and the total content length that LinearLayout
 * measured, which getPrivateGravity and getPrivateTotalLength read, falling back to reflection on
 * the private mGravity and mTotalLength fields. initOutLineHelper must run before drawing for any
 * outline to appear.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.interfaces.IBorderThick;
import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;

import java.lang.reflect.Field;

public class DDItemRootView extends LinearLayout implements IBorderThick,
		IOutlineView {
	private DDViewOutlineHelper outlineHelper;

	public DDItemRootView(Context context, AttributeSet set) {
		super(context, set);
	}

	public DDItemRootView(Context context) {
		super(context);
	}

	public void init(DDListConfig config) {
		if (config == null) {
			return;
		}
		setPadding(config.itemPaddingLeft, config.itemPaddingTop,
				config.itemPaddingRight, config.itemPaddingBottom);
	}

	/**
	 * Returns the padding needed to keep content clear of the border. With both a border and a
	 * corner, it adds the inset of the corner's 45-degree point. For example, borderWidth 2 and
	 * radius 10 give 100 / 2 = 50 (integer division), sqrt 50 ≈ 7.07 and ceil(10 − 7.07) = 3, so
	 * the result is 5. When borderWidth is not positive, the else branch returns borderWidth
	 * itself.
	 */
	@Override
	public int getBorderThick(int borderWidth, int radius) {
		if (borderWidth <= 0 && radius <= 0) {
			return 0;
		}
		try {
			int border = 0;
			if (borderWidth>0&&radius>0) {
				border = (int) Math.ceil(radius
						- Math.sqrt((radius * radius) / 2));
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
		setPadding(margins.getLeft(), margins.getTop(), margins.getRight(),
				margins.getBottom());
	}

	/**
	 * Takes only the top and bottom margins from the argument and forces left and right to zero.
	 * When the view has no layout params yet, MATCH_PARENT margin params are built. Existing
	 * params must already be MarginLayoutParams, or the cast throws.
	 */
	public void setMargin(DDMargins margins) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams = new MarginLayoutParams(layoutParams);
		}
		MarginLayoutParams lParams = (MarginLayoutParams) layoutParams;
		lParams.leftMargin = 0;
		lParams.topMargin = margins.getTop();
		lParams.rightMargin = 0;
		lParams.bottomMargin = margins.getBottom();
		setLayoutParams(lParams);
	}

	/**
	 * Like setMargin, but applies all four margins plus the given width and height.
	 */
	public void setMarginAndSize(DDMargins margins, int width, int height) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams = new MarginLayoutParams(layoutParams);
		}
		MarginLayoutParams lParams = (MarginLayoutParams) layoutParams;
		lParams.leftMargin = margins.getLeft();
		lParams.topMargin = margins.getTop();
		lParams.rightMargin = margins.getRight();
		lParams.bottomMargin = margins.getBottom();
		lParams.width = width;
		lParams.height = height;
		setLayoutParams(lParams);
	}

	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
	}

	/**
	 * 初始化边框，圆角，阴影
	 * 
	 * @param border
	 * @param corner
	 * @param shadow
	 * @param masker
	 */
	@Override
	public void initOutLineHelper(DDBorder border, DDCorner corner,
			DDShadow shadow, View masker) {
		// The helper is created once and reinitialised on later calls.
		if (outlineHelper == null) {
			outlineHelper = new DDViewOutlineHelper();
		}
		outlineHelper.initialize(border, corner, shadow, masker);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The outline is drawn before the children, so children paint over it.
		if (null != outlineHelper) {
			outlineHelper.outline(canvas);
		}
		super.dispatchDraw(canvas);
	}

	private Field fieldGravity;
	private Field fieldTotalLength;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getOrientation() == VERTICAL)
			layoutVertical(l, t, r, b);
		else
			layoutHorizontal(l, t, r, b);
	}

	/**
	 * Places children top to bottom, starting from an offset set by the vertical gravity. For
	 * example, with CENTER_VERTICAL, paddingTop 10, a height of 200 and a total length of 120,
	 * childTop is 10 + (200 − 120) / 2 = 50. Each child's horizontal position uses its own
	 * gravity, or the parent's horizontal gravity when the child's is negative.
	 */
	void layoutVertical(int left, int top, int right, int bottom) {

		final int paddingLeft = getPaddingLeft();
		int childTop = 0;
		int childLeft = 0;
		final int width = right - left;
		int childRight = width - getPaddingRight();
		int childSpace = width - paddingLeft - getPaddingRight();
		int count = getChildCount();
		final int gravity = getPrivateGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		final int minorGravity = getPrivateGravity()
				& Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
		switch (gravity) {
		case Gravity.CENTER_VERTICAL:
			childTop = getPaddingTop()
					+ (bottom - top - getPrivateTotalLength()) / 2;
			break;
		case Gravity.BOTTOM:
			childTop = getPaddingTop() + bottom - top
					- getPrivateTotalLength();
			break;
		default:
			childTop = getPaddingTop();
			break;
		}

		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			if (child == null) {
				// null children take no space
			} else if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();

				final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
						.getLayoutParams();

				int gravity1 = lp.gravity;
				if (gravity1 < 0) {
					gravity1 = minorGravity;
				}
				final int layoutDirection = getLayoutDirection();
				final int absoluteGravity1 = Gravity.getAbsoluteGravity(
						gravity1, layoutDirection);
				switch ((absoluteGravity1 & Gravity.HORIZONTAL_GRAVITY_MASK)) {
				case Gravity.CENTER_HORIZONTAL:
					childLeft = paddingLeft
							+ (childSpace - (lp.leftMargin + childWidth + lp.rightMargin)) / 2
							+ lp.leftMargin;
					break;
				case Gravity.RIGHT:
					childLeft = childRight - childWidth - lp.rightMargin;
					break;
				case Gravity.LEFT:
				default:
					childLeft = paddingLeft + lp.leftMargin;
					break;
				}
				// A divider slot before this child advances the top by the divider drawable's
				// intrinsic height.
				if (hasDividerBeforeChildAt(i)) {
					childTop += getDividerHeight();
				}
				childTop += lp.topMargin;
				setChildFrame(child, childLeft, childTop,
						childWidth, childHeight);
				// Moves past the child and its bottom margin so the next child starts below it.
				childTop += childHeight + lp.bottomMargin;
			}
		}
	}

	/**
	 * Places children left to right, starting from the horizontal gravity resolved against the
	 * layout direction. Each child is aligned vertically by its own gravity or by the parent's
	 * vertical gravity.
	 */
	void layoutHorizontal(int left, int top, int right, int bottom) {
		final boolean isLayoutRtl = isLayoutRtl();
		final int paddingTop = getPaddingTop();

		int childTop = 0;
		int childLeft = 0;

		// Where bottom of child should go
		final int height = bottom - top;
		int childBottom = height - getPaddingBottom();

		// Space available for child
		int childSpace = height - paddingTop - getPaddingBottom();

		final int count = getChildCount();

		final int minorGravity = getPrivateGravity()
				& Gravity.VERTICAL_GRAVITY_MASK;
		final int majorGravity = getPrivateGravity()
				& Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
		final int layoutDirection = getLayoutDirection();
		switch (Gravity.getAbsoluteGravity(majorGravity, layoutDirection)) {
		case Gravity.RIGHT:
			childLeft = getPaddingLeft() + right - left
					- getPrivateTotalLength();
			break;

		case Gravity.CENTER_HORIZONTAL:
			childLeft = getPaddingLeft()
					+ (right - left - getPrivateTotalLength()) / 2;
			break;

		case Gravity.LEFT:
		default:
			childLeft = getPaddingLeft();
			break;
		}
		int start = 0;
		int dir = 1;
		// isLayoutRtl returns false here, so children are visited in index order unless a subclass
		// overrides it.
		if (isLayoutRtl) {
			start = count - 1;
			dir = -1;
		}
		for (int i = 0; i < count; i++) {
			int childIndex = start + dir * i;
			final View child = getChildAt(childIndex);
			if (child == null) {
				// null children take no space
			} else if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();

				final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
						.getLayoutParams();

				int gravity = lp.gravity;
				if (gravity < 0) {
					gravity = minorGravity;
				}
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.TOP:
					childTop = paddingTop + lp.topMargin;
					break;
				case Gravity.CENTER_VERTICAL:
					childTop = paddingTop
							+ (childSpace - childHeight - lp.topMargin - lp.bottomMargin) / 2
							+ lp.topMargin;
					break;

				case Gravity.BOTTOM:
					childTop = childBottom - childHeight - lp.bottomMargin;
					break;
				// With no vertical gravity, the child sits at the top padding and its top margin
				// is not added.
				default:
					childTop = paddingTop;
					break;
				}
				if (hasDividerBeforeChildAt(childIndex)) {
					// The horizontal gap uses the divider's intrinsic width.
					final Drawable divider = getDividerDrawable();
					childLeft += divider != null ? divider.getIntrinsicWidth() : 0;
				}
				childLeft += lp.leftMargin;
				setChildFrame(child, childLeft,
						childTop, childWidth, childHeight);
				childLeft += childWidth + lp.rightMargin;
			}
		}
	}

	private int getDividerHeight() {
		return getDividerDrawable() != null ? getDividerDrawable()
				.getIntrinsicHeight() : 0;
	}

	public boolean isLayoutRtl() {
		return false;
	}

	/**
	 * Decides from the showDividers flags whether a divider precedes a child. An index equal to
	 * the child count means the end divider, a first visible child uses the beginning flag, and
	 * other children use the middle flag. The layout loops pass only indices below the count, so
	 * they never reach the end case.
	 */
	protected boolean hasDividerBeforeChildAt(int childIndex) {
		if (childIndex == getChildCount()) {
			if ((getShowDividers() & SHOW_DIVIDER_END) != 0) {
				return true;
			}
		} else if (allViewsAreGoneBefore(childIndex)) {
			if ((getShowDividers() & SHOW_DIVIDER_BEGINNING) != 0) {
				return true;
			}
		} else if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Null or GONE children before the index count as absent, so index 0 returns true.
	 */
	private boolean allViewsAreGoneBefore(int childIndex) {
		for (int i = childIndex - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != GONE) {
				return false;
			}
		}
		return true;
	}

	private void setChildFrame(View child, int left, int top, int width,
			int height) {
		child.layout(left, top, left + width, top + height);
	}

	/**
	 * From Android N on, LinearLayout exposes getGravity directly. Before that, the field is
	 * looked up once by walking from the runtime class up to, but not including, ViewGroup. A
	 * later match overwrites an earlier one, so the declaration nearest ViewGroup wins. If the
	 * field cannot be found or read, START | TOP is returned.
	 */
	private int getPrivateGravity() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return getGravity();
		}
		if(fieldGravity==null){
			Class<?> cls = getClass();
			while (cls != ViewGroup.class) {
				Field[] declaredFields = cls.getDeclaredFields();
				for (Field field : declaredFields) {
					if (TextUtils.equals(field.getName(), "mGravity")) {
						field.setAccessible(true);
						fieldGravity = field;
					}
				}
				cls = cls.getSuperclass();
			}
		}

		if (fieldGravity != null) {
			try {
				int gravity = (int) fieldGravity.get(this);
				return gravity;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return Gravity.START | Gravity.TOP;
	}

	/**
	 * Uses the same reflective lookup for the total content length measured by LinearLayout. It
	 * returns 0 when the length cannot be read, so centered and end gravity offsets then treat the
	 * content as empty.
	 */
	private int getPrivateTotalLength() {
		if(fieldTotalLength==null){
			Class<?> cls = getClass();
			while (cls != ViewGroup.class) {
				Field[] declaredFields = cls.getDeclaredFields();
				for (Field field : declaredFields) {
					if (TextUtils.equals(field.getName(), "mTotalLength")) {
						field.setAccessible(true);
						fieldTotalLength = field;
					}
				}
				cls = cls.getSuperclass();
			}
		}

		if (fieldTotalLength != null) {
			try {
				int length = (int) fieldTotalLength.get(this);
				return length;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}
}
