package com.alsavo.baseui.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.baseui.recyclerview.DividerBin;
import com.alsavo.baseui.recyclerview.DividerStrategy;
import com.alsavo.baseui.recyclerview.RecyclerDivider;

/**
 * Indents each row by the item left and right margins of the divider that its component gives
 * (DividerStrategy on the row view).
 */
public class LeftRightMarginItemDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		Object tag = view.getTag(DividerStrategy.VIEW_TAG);
		if (!(tag instanceof DividerStrategy)) {
			return;
		}
		RecyclerDivider.Builder builder = DividerBin.produceDividerBuilder();
		RecyclerDivider divider = ((DividerStrategy) tag).provideDivider(builder);
		if (divider == null) {
			DividerBin.recycleDividerBuilder(builder);
			return;
		}
		outRect.left += divider.getItemLeftMargin();
		outRect.right += divider.getItemRightMargin();
		DividerBin.recycleDivider(divider);
	}
}
