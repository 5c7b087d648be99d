/*
 * Serves the fold component to an expandable RecyclerView adapter that has a single group. The
 * group row is a view built from the style's mainCmp and bound with the data given to
 * setMainCmpData. The children are the parser's items, created and bound by position through the
 * parser. Each view holder wraps the component's own view after detaching it from any earlier
 * parent, and tapping the row does not expand or collapse it.
 */
package com.alsavo.cmp.fold;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

/**
 * The fold component's one group: the main row (built from mainCmp, bound with the fold row's
 * data) and, as its children, the sub components the parser holds.
 */
class SubCmpAdapter extends AbstractExpandableItemAdapter<SubCmpAdapter.Holder, SubCmpAdapter.Holder> {

	private final DDPageCmpsParser mParser;
	private final DDViewGroup mParent;
	private final DDViewContext mViewContext;
	private final DDFoldComponentStyle mStyle;
	/**
	 * Latest child position seen for each view type, filled in by getChildItemViewType, so that
	 * onCreateChildViewHolder, which gets only a type, can ask the parser for a holder of that
	 * type.
	 */
	private final SparseIntArray mPositionOfType = new SparseIntArray();
	private int mMainPosition;
	private Object mMainData;

	SubCmpAdapter(DDPageCmpsParser parser, DDViewGroup parent, DDViewContext viewContext, DDFoldComponentStyle style) {
		mParser = parser;
		mParent = parent;
		mViewContext = viewContext;
		mStyle = style;
		// Ids stay stable because the one group is 0 and each child's id is its position.
		setHasStableIds(true);
	}

	/**
	 * Until this is called, onBindGroupViewHolder leaves the main row unbound.
	 */
	void setMainCmpData(int position, Object data) {
		mMainPosition = position;
		mMainData = data;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildCount(int groupPosition) {
		return mParser.getItemCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		int type = mParser.getViewType(childPosition);
		mPositionOfType.put(type, childPosition);
		return type;
	}

	@Override
	public Holder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		DDView main = mStyle.mainCmp != null ? DDViewController.getView(mViewContext, mParent, mStyle.mainCmp) : null;
		return new Holder(main instanceof DDViewCmp ? (DDViewCmp) main : null, parent);
	}

	@Override
	public Holder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		// A type that no position has reported yet falls back to position 0.
		Object item = mParser.getViewHolder(mViewContext, mParent, mPositionOfType.get(viewType, 0));
		return new Holder(item instanceof DDViewCmp ? (DDViewCmp) item : null, parent);
	}

	@Override
	public void onBindGroupViewHolder(Holder holder, int groupPosition, int viewType) {
		if (holder.cmp != null && mMainData != null) {
			holder.cmp.setData(mMainPosition, mMainData);
		}
	}

	@Override
	public void onBindChildViewHolder(Holder holder, int groupPosition, int childPosition, int viewType) {
		if (holder.cmp != null) {
			mParser.setData(childPosition, holder.cmp);
		}
	}

	/**
	 * Opening and folding go through the fold component's expand event, not a tap on the row.
	 */
	@Override
	public boolean onCheckCanExpandOrCollapseGroup(Holder holder, int groupPosition, int x, int y, boolean expand) {
		return false;
	}

	static class Holder extends AbstractExpandableItemViewHolder {
		final DDViewCmp cmp;

		Holder(DDViewCmp cmp, ViewGroup parent) {
			// A component without a view gets an empty FrameLayout, and a view that still has a
			// parent is removed from it first, because an Android view can have only one parent.
			super(cmp != null && cmp.holder != null ? detach(cmp.holder) : new FrameLayout(parent.getContext()));
			this.cmp = cmp;
			// Full list width, with the height taken from the content.
			itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		private static View detach(View view) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			return view;
		}
	}
}
