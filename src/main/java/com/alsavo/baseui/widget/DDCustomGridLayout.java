/*
 * Lays out children as a fixed-column grid with coloured divider bars in the gaps between cells.
 * onMeasure measures each visible child at its natural size and keeps the largest width and
 * height. onLayout splits the available width evenly among the columns, uses the tallest child as
 * the row height and re-measures children to fit their cells. While placing them it records cell
 * left edges and row top edges in viewLefts and viewTops. dispatchDraw then reads those lists to
 * paint the dividers, so a layout pass must run before any dividers appear.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DDCustomGridLayout extends ViewGroup {
	public static final int DIVIDER_SEPARATE = 0; // 间隔
	/**
	 * With DIVIDER_AROUND, onMeasure adds one extra dividerHeight to the total height; the drawing
	 * code does not read the style.
	 */
	public static final int DIVIDER_AROUND = 1; // 四周

	private static final int DEFAULT_COLUMNS = 2;

	// 布局内边距,用于计算
	private int paddingLeft; // 默认为0
	/**
	 * These mirror the values passed to setLayoutPadding, and all measure, layout and divider
	 * arithmetic uses them rather than getPaddingLeft() and the like.
	 */
	private int paddingTop; // 默认为0
	private int paddingRight; // 默认为0
	private int paddingBottom; // 默认为0

	/**
	 * Both are reset at the start of each onMeasure; onLayout reuses mMaxChildHeight as the height
	 * of every row.
	 */
	private int mMaxChildWidth = 0; // 统计的子view的最大宽度
	private int mMaxChildHeight = 0; // 统计的子view的最大高度

	// 分割线属性
	private int dividerHeight = 0; // 垂直方向分割线的高,水平分割线的宽

	private int dividerMarginLeft;
	private int dividerMarginRight;
	private int dividerMarginTop;
	private int dividerMarginBottom;

	private int dividerColor = 0xFFCCCCCC;

	private int columns = 0; // 展示的列数

	private int style = DIVIDER_SEPARATE; // 默认是每个item是不包括divider的,
											// 需要自己设置

	private Paint dividerPaint;

	/** 内部view的左边缘 */
	private List<Integer> viewLefts;
	/**
	 * One entry per placed child, plus one row-end entry per row; drawDivider only reads indices 0
	 * to columns, which come from the first row.
	 */
	private List<Integer> viewTops;

	public DDCustomGridLayout(Context context) {
		this(context, null);
	}

	public DDCustomGridLayout(Context context, int style) {
		this(context, null);
		this.style = style;
	}

	public DDCustomGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewLefts = new ArrayList<Integer>();
		viewTops = new ArrayList<Integer>();
		dividerPaint = new Paint();
		// drawDivider sets the paint to dividerColor before drawing, so this red never shows in
		// painted dividers.
		dividerPaint.setColor(Color.RED);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;

		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// 设置空间大小
		int cWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED mode lets each child report its natural size, which feeds the grid-wide
		// maxima.
		int cHeightMeasureSpec = MeasureSpec
				.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
						MeasureSpec.UNSPECIFIED);

		final int childCount = getChildCount();
		// With no children, ViewGroup's default sizing is used and the maxima stay 0.
		if (childCount == 0) {
			super.onMeasure(cWidthMeasureSpec, cHeightMeasureSpec);
			return;
		}
		for (int index = 0; index < childCount; index++) {
			final View child = getChildAt(index);
			if (child.getVisibility() != View.GONE) {
				child.measure(cWidthMeasureSpec, cHeightMeasureSpec);
				mMaxChildWidth = Math.max(mMaxChildWidth,
						child.getMeasuredWidth());
				mMaxChildHeight = Math.max(mMaxChildHeight,
						child.getMeasuredHeight());
			}
		}

		int childCountHorizontal = getColumnsCount();

		int childCountVertical = 0;
		final int visibleCount = getVisibleChildCount();
		// Ceiling division, e.g. 5 visible children in 2 columns give 3 rows.
		if (visibleCount % childCountHorizontal == 0) {
			childCountVertical = visibleCount / childCountHorizontal;
		} else {
			childCountVertical = visibleCount / childCountHorizontal + 1;
		}

		// Rows plus the gaps between them, e.g. max height 100, divider 2 and 3 rows give
		// 100*3+2*2=304 before padding.
		int heightSize = mMaxChildHeight * childCountVertical
				+ dividerHeight * Math.max(childCountVertical - 1, 0) + paddingTop
				+ paddingBottom;
		if (style == DIVIDER_AROUND) {
			heightSize += dividerHeight;
		}
		// 根据获得的最大width,计算GrideView的高度

		setMeasuredDimension(resolveSize(mMaxChildWidth * childCountHorizontal
				+ dividerHeight * (childCountHorizontal - 1) + paddingLeft
				+ paddingRight, widthMeasureSpec),
				resolveSize(heightSize, heightMeasureSpec));
	}

	/**
	 * Places visible children row by row in equal-width cells and rebuilds viewLefts and viewTops
	 * for dispatchDraw.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getVisibleChildCount();
		if (count == 0)
			return;

		// 要显示的行数
		int childColumns = getColumnsCount();
		int childRows = 0;
		if (count % childColumns == 0) {
			childRows = count / childColumns;
		} else {
			childRows = (count / childColumns + 1);
		}

		// Even share of the inner width after the column gaps, e.g. width 302, no padding, divider
		// 2, 2 columns gives (302-2)/2=150.
		int childWidth = (r - l - paddingLeft - paddingRight - dividerHeight
				* (childColumns - 1))
				/ childColumns;
		int childHeight = mMaxChildHeight;

		int cl = paddingLeft;
		int ct = paddingTop;

		viewLefts.clear();

		viewTops.clear();

		for (int i = 0; i < childRows; i++) {
			cl = paddingLeft;
			viewTops.add(ct);
			for (int j = 0; j < childColumns; j++) {
				// Maps the row and column to a visible-child index, so GONE children leave no hole
				// in the grid.
				View child = getVisibleChildAt(i * childColumns + j);
				// The last row may be short, and getVisibleChildAt returns null past the last
				// visible child.
				if (child == null) {
					break;
				}

				// Column j starts after j cells and j gaps, e.g. 0 and 152 for the numbers above.
				cl = paddingLeft + j * childWidth + j * dividerHeight;

				// Forces each child to exactly fill its cell, re-measuring only when its size
				// differs.
				if (childWidth != child.getMeasuredWidth()
						|| childHeight != child.getMeasuredHeight()) {
					child.measure(
							MeasureSpec.makeMeasureSpec(childWidth,
									MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(childHeight,
									MeasureSpec.EXACTLY));
				}
				viewLefts.add(cl);
				child.layout(cl, ct, cl + childWidth, ct + childHeight);
			}
			// Row end one gap past the last placed cell, used by drawDivider as the right bound of
			// column j.
			viewLefts.add(cl + childWidth + dividerHeight);
			ct = ct + dividerHeight + childHeight;
		}
		// Extra top below the last row, so viewTops holds rows+1 entries.
		viewTops.add(ct);
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public void setDividerMarginLeft(int dividerMarginLeft) {
		this.dividerMarginLeft = dividerMarginLeft;
	}

	public void setDividerMarginRight(int dividerMarginRight) {
		this.dividerMarginRight = dividerMarginRight;
	}

	public void setDividerMarginTop(int dividerMarginTop) {
		this.dividerMarginTop = dividerMarginTop;
	}

	public void setDividerMarginBottom(int dividerMarginBottom) {
		this.dividerMarginBottom = dividerMarginBottom;
	}

	public void setDividerColor(int color) {
		this.dividerColor = color;
	}

	public void setColumnsCount(int columns) {
		this.columns = columns;
	}

	/**
	 * Any value of 0 or less falls back to 2 columns.
	 */
	public int getColumnsCount() {
		return columns > 0 ? columns : DEFAULT_COLUMNS;
	}

	public void setDividerStyle(int style) {
		this.style = style;
	}

	private int getVisibleChildCount() {
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != View.GONE) {
				visible++;
			}
		}
		return visible;
	}

	private View getVisibleChildAt(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The post-decrement only runs for non-GONE children because of the short-circuit, so
			// position counts down over visible children only.
			if (child.getVisibility() != View.GONE && position-- == 0) {
				return child;
			}
		}
		return null;
	}

	public void setLayoutPadding(int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		// Calls setPadding as well as storing the fields, which keeps the view's own padding in
		// step with the values used here.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// viewLefts holds count+1 entries when the first row is short, so dividers appear only
		// once visible children fill at least one whole row.
		if (viewLefts.size() > getColumnsCount()) {
			drawDivider(canvas);
		}
	}

	/** 分割线绘制,四周的分割线只有在layout发生改变时才会变化 */
	private void drawDivider(Canvas canvas) {
		// For each cell in order, draws the gap to its left (columns after the first), a closing
		// gap after the final cell of a short last row, and a bar under it.
		final int count = getVisibleChildCount();
		final int column = getColumnsCount();
		int rows;
		if (count % column == 0) {
			rows = count / column;
		} else {
			rows = count / column + 1;
		}

		// 绘制分割线
		if (viewLefts.size() > column) {

			dividerPaint.setColor(dividerColor);
			int endViewIndex = 0;
			for (int i = 0; i < rows; i++) {
				int top = viewTops.get(i);
				int bottom;
				if (viewTops.size() > i + 1) {
					// Bottom of row i's cells, which is the next row's top minus the gap.
					bottom = viewTops.get(i + 1) - dividerHeight;
				} else {
					bottom = Collections.max(viewTops);
				}

				for (int j = 0; j < column; j++) {
					endViewIndex++;
					// endViewIndex is the 1-based cell number; cells past the last visible child
					// get no dividers.
					if (endViewIndex > count) {
						break;
					}

					// 1,画左边竖线
					if (j > 0) {

						int left;
						// Vertical bar fills the gap that precedes column j.
						left = viewLefts.get(j).intValue()
								- dividerHeight;
						int right;
						right = viewLefts.get(j)
								.intValue();

						int rectTop;
						int rectBottom;
						rectTop = top + dividerMarginTop;
						rectBottom = bottom - dividerMarginBottom;
						// With no bottom margin, the vertical bar runs on through the horizontal
						// gap below so the lines meet.
						if (dividerMarginBottom == 0) {
							rectBottom = rectBottom + dividerHeight;
						}
						canvas.drawRect(left, rectTop, right, rectBottom,
								dividerPaint);
					}

					// 2,画右边竖线
					if (endViewIndex == count && endViewIndex % column != 0) {
						// With 5 children in 2 columns, the fifth cell is j=0, so a bar is drawn
						// in the gap at viewLefts[1] to close that short row.
						int left;
						left = viewLefts.get(j + 1)
								.intValue() - dividerHeight;
						int right;
						right = viewLefts.get(j + 1)
								.intValue();

						int rectTop;
						int rectBottom;
						rectTop = top + dividerMarginTop;
						rectBottom = bottom - dividerMarginBottom;
						if (dividerMarginBottom == 0) {
							rectBottom = rectBottom + dividerHeight;
						}
						canvas.drawRect(left, rectTop, right, rectBottom,
								dividerPaint);
					}

					// 3,画下边横线
					int left = viewLefts.get(j).intValue()
							+ dividerMarginLeft;
					// Horizontal bar spans the cell width, inset by the left and right margins,
					// between bottom and bottom+dividerHeight.
					int right = viewLefts.get(j + 1).intValue()
							- dividerHeight - dividerMarginRight;
					int rectTop = bottom;
					int rectBottom = bottom + dividerHeight;
					canvas.drawRect(left, rectTop, right, rectBottom,
							dividerPaint);
				}
			}
		}
	}

	/** 适配器对象,定义此对象指定数据和view配合 */
	public interface GridLayoutAdapter {
		public int getCount();

		public View getView(ViewGroup parent, int position);
	}

	/**
	 * Appends one view per adapter position after any children already present; it does not clear
	 * existing ones.
	 */
	public void setGridAdapter(GridLayoutAdapter adapter) {
		int childCount = adapter.getCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View childView = adapter.getView(this, i);
				addView(childView);
			}
		}
	}
}
