/*
 * A list row component that lays out cells in a horizontal LinearLayout padded by the style's item
 * margin, with top and bottom padding only where the subclass asks for it. On setData it creates
 * ItemView4 cells as needed, up to eachLineCount. Each cell has weight 1, so the cells share the
 * width. It then binds the row's cmpItems to the cells in order and hides the cells left over.
 * Cells are reused across calls and never removed.
 */
package com.alsavo.app.listui4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of list UI 4: up to eachLineCount ItemView4 cells side by side, each an equal share of the
 * width, horizontalSpace apart. The row kinds (normal, top, middle, bottom) differ only in whether the
 * item margin's top and bottom sit above and below the row.
 */
abstract class DDCmpItem4 extends DDViewCmp {

	private final LinearLayout mRow;
	private final List<ItemView4> mItems = new ArrayList<>();
	private final DDComponentItemGroupStyle mStyle;

	DDCmpItem4(DDViewContext context, DDViewGroup parent, DDComponentItemGroupStyle config) {
		super(context, parent, config);
		mStyle = config;
		mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		mRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		DDMargins margin = config.getItemMargin();
		// A missing margin gives no padding at all. A present margin always gives left and right
		// padding, and top and bottom only when hasTopSpace or hasBottomSpace returns true.
		int top = margin != null && hasTopSpace() ? margin.getTop() : 0;
		int bottom = margin != null && hasBottomSpace() ? margin.getBottom() : 0;
		mRow.setPadding(margin != null ? margin.getLeft() : 0, top, margin != null ? margin.getRight() : 0, bottom);
		setContentView(mRow);
	}

	protected abstract boolean hasTopSpace();

	protected abstract boolean hasBottomSpace();

	@Override
	public void setData(int position, Object data) {
		if (!(data instanceof DDComponentBean)) {
			return;
		}
		List<DDComponentBean> cells = ((DDComponentBean) data).cmpItems;
		// An eachLineCount of 0 or less still gives one cell per row.
		int count = Math.max(1, mStyle.eachLineCount);
		while (mItems.size() < count) {
			ItemView4 item = new ItemView4(mViewContext, this, mViewConfig, false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			// Only cells after the first get a left margin, so three cells have two gaps of
			// horizontalSpace.
			if (!mItems.isEmpty()) {
				lp.leftMargin = mStyle.getHorizontalSpace();
			}
			mItems.add(item);
			mRow.addView(item.getView(), lp);
		}
		for (int i = 0; i < mItems.size(); i++) {
			ItemView4 item = mItems.get(i);
			if (cells != null && i < cells.size()) {
				item.getView().setVisibility(View.VISIBLE);
				// Cells are numbered as if every row were full: row 2 with 3 per line gives cell
				// positions 6, 7 and 8.
				item.setData(position * count + i, cells.get(i));
			} else {
				// INVISIBLE instead of GONE keeps the empty cell's share of the width, so a short
				// last row lines up with the rows above.
				item.getView().setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
