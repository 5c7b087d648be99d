/*
 * Builds one horizontal row of navigator cells and fills it from a component bean's cmpItems. The
 * constructor pads the row above and/or below by listPaddingTop, as the subclass hooks
 * hasTopPadding and hasBottomPadding decide. setData creates eachLineCount equal-width item views
 * on the first bind and reuses them on later binds.
 */
package com.alsavo.component.navigator2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of navigator 2: up to eachLineCount items side by side, each an equal share of the
 * width. The row kinds differ only in the list padding they carry (see the subclasses).
 */
abstract class NavigatorView2 extends DDViewCmp {

	private final LinearLayout mRow;
	private final List<Nav2ItemView> mItems = new ArrayList<>();
	protected final DDStyleConfigNavigator2 mStyleConfig;

	NavigatorView2(DDViewContext context, DDViewGroup parent, DDViewConfig config) {
		super(context, parent, config);
		mStyleConfig = (DDStyleConfigNavigator2) config;
		mRow = new LinearLayout(mContext);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		mRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = mStyleConfig.listPaddingTop;
		mRow.setPadding(0, hasTopPadding() ? padding : 0, 0, hasBottomPadding() ? padding : 0);
		setContentView(mRow);
	}

	protected abstract boolean hasTopPadding();

	protected abstract boolean hasBottomPadding();

	@Override
	public void setData(int position, Object data) {
		if (!(data instanceof DDComponentBean)) {
			return;
		}
		List<DDComponentBean> cells = ((DDComponentBean) data).cmpItems;
		// At least one cell per row, so a zero or negative eachLineCount still lays out one cell
		// and keeps the position arithmetic below valid.
		int count = Math.max(1, mStyleConfig.eachLineCount);
		// Items are only ever added here, never removed. Width 0 with weight 1 gives each item an
		// equal share of the row.
		while (mItems.size() < count) {
			Nav2ItemView item = new Nav2ItemView(mViewContext, this, mViewConfig, false);
			mItems.add(item);
			mRow.addView(item.getView(), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < mItems.size(); i++) {
			Nav2ItemView item = mItems.get(i);
			// Slots past the end of cells, or every slot when cells is null, are INVISIBLE rather
			// than GONE, so they keep their share of the width and the visible cells do not
			// stretch.
			if (cells != null && i < cells.size()) {
				item.getView().setVisibility(View.VISIBLE);
				// The position counts across rows: with 4 per line, the third cell of row 2 gets
				// 2*4+2 = 10.
				item.setData(position * count + i, cells.get(i));
			} else {
				item.getView().setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
		return null;
	}
}
