package com.alsavo.view.page.list.core.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.recyclerview.DDRViewHolder;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.utils.ExpandableCmp;
import com.alsavo.baseui.zoomview.Zoomable;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.alsavo.view.page.list.filter.DDViewCmpFilterMenu;

/**
 * The rows of a sub list: each row's component comes from the page parser (by its position) and is
 * bound with the parser's data. The filter menu's row shows the list's filter menu bar; a fold-out
 * component learns which row was tapped open. In a grid (not a linear list) rows span the width.
 */
public class DDCoreListAdapter extends RecyclerView.Adapter<DDRViewHolder> {

	private static final int TYPE_FILTER_MENU = Integer.MAX_VALUE;

	private final boolean mIsLinear;
	private final DDViewContext mViewContext;
	private final DDPageCmpsParser mParser;
	private final RecyclerViewLayout mRecyclerViewLayout;
	private final DDViewGroup mParent;
	private final SparseIntArray mPositionOfType = new SparseIntArray();
	private DDViewCmpFilterMenu mViewCmpFilterMenu;
	private int mExpandPosition = -1;

	public DDCoreListAdapter(boolean isLinear, DDViewContext viewContext, DDPageCmpsParser parser,
			RecyclerViewLayout recyclerViewLayout, DDViewGroup parent) {
		mIsLinear = isLinear;
		mViewContext = viewContext;
		mParser = parser;
		mRecyclerViewLayout = recyclerViewLayout;
		mParent = parent;
	}

	public void setmViewCmpFilterMenu(DDViewCmpFilterMenu viewCmpFilterMenu) {
		mViewCmpFilterMenu = viewCmpFilterMenu;
		notifyDataSetChanged();
	}

	public void setExpandPosition(int expandPosition) {
		mExpandPosition = expandPosition;
	}

	public int getExpandPosition() {
		return mExpandPosition;
	}

	private boolean isFilterMenuRow(int position) {
		if (mViewCmpFilterMenu == null || mViewCmpFilterMenu.getViewConfig() == null) {
			return false;
		}
		DDViewConfig config = mParser.getViewConfig(position);
		return config != null && config.id != null && config.id.equals(mViewCmpFilterMenu.getViewConfig().id);
	}

	@Override
	public int getItemCount() {
		return mParser != null ? mParser.getItemCount() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type = isFilterMenuRow(position) ? TYPE_FILTER_MENU : mParser.getViewType(position);
		mPositionOfType.put(type, position);
		return type;
	}

	@Override
	public DDRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FILTER_MENU) {
			View menu = mViewCmpFilterMenu.getView();
			if (menu.getParent() instanceof ViewGroup) {
				((ViewGroup) menu.getParent()).removeView(menu);
			}
			return fullSpan(DDRViewHolder.createViewHolder(menu));
		}
		int position = mPositionOfType.get(viewType, 0);
		Object item = mParser.getViewHolder(mViewContext, mParent, position);
		if (item instanceof Zoomable && mRecyclerViewLayout != null) {
			// a zoom header (the page list puts it first) grows with the list's pull
			mRecyclerViewLayout.setZoomTarget((Zoomable) item);
		}
		// a component either keeps its view (holder) or builds it in getView (the zoom header)
		if (item instanceof DDViewCmp && ((DDViewCmp) item).getView() != null) {
			return fullSpan(DDRViewHolder.createViewHolder((DDViewCmp) item));
		}
		return DDRViewHolder.createViewHolder(new View(parent.getContext()));
	}

	private DDRViewHolder fullSpan(DDRViewHolder holder) {
		if (!mIsLinear) {
			StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setFullSpan(true);
			holder.itemView.setLayoutParams(lp);
		} else if (holder.itemView.getLayoutParams() == null) {
			// a row of the vertical list is as wide as the list, so what it lists inside (the comment rows) is too
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(DDRViewHolder holder, int position) {
		DDViewCmp cmp = holder.getDDViewCmp();
		if (cmp == null) {
			return;
		}
		if (cmp instanceof ExpandableCmp) {
			DDViewConfig config = mParser.getViewConfig(position);
			if (config != null) {
				((ExpandableCmp) cmp).markExpandPosition(config.id, mExpandPosition, mParser.getViewDataIndex(config));
			}
		}
		if (mRecyclerViewLayout != null && mRecyclerViewLayout.getWidth() > 0) {
			cmp.setWidth(mRecyclerViewLayout.getWidth());
		}
		mParser.setData(position, cmp);
	}
}
