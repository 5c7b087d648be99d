/*
 * Shows component rows in a RecyclerView and grows the list page by page. appendData merges each
 * page into mNewComponentBean, the running total, and then copies its items into mComponentBean,
 * which backs getItem and the item count. loadDataFail and loadingData change the last row's list
 * style and rebind only that row through a Bundle payload.
 */
package com.alsavo.baseui.recyclerview;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.recyclerview.utils.CommonDiffHelper;
import com.alsavo.baseui.recyclerview.utils.DDViewHolderHelper;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;

@Deprecated
public abstract class DDComponentRVAdapter extends RecyclerView.Adapter<DDRViewHolder> {
	private static final String TAG = "DDComponentRVAdapter";
	protected DDComponentBean mComponentBean;
	/**
	 * Running total of all appended pages; after each appendData its items match mComponentBean's.
	 */
	protected DDComponentBean mNewComponentBean;
	private CommonDiffHelper<DDComponentBean> mDiffHelper;

	@Override
	public int getItemCount() {
		return mComponentBean == null ? 0 : mComponentBean.getCount();
	}

	public DDComponentBean getItem(int position) {
		return mComponentBean == null ? null : mComponentBean.cmpItems.get(position);
	};

	public DDComponentBean getDDComponentBean() {
		return mComponentBean;
	}

	public void appendData(DDComponentBean component, boolean isClear) {
		if (isClear) {
			if (mNewComponentBean != null)
				mNewComponentBean.cmpItems.clear();// 清除未消费的数据
		}
		if (mNewComponentBean == null) {
			// The first page is adopted as the running total itself, so later pages are added into
			// the caller's bean.
			mNewComponentBean = component;
		} else {
			// 去除上次预制数据
			if (mNewComponentBean.cmpItems.size() > 0) {
				DDViewConfig style = mNewComponentBean.cmpItems.get(mNewComponentBean.cmpItems.size() - 1)
						.style;
				// Dropping the previous page's trailing loading-more placeholder keeps it from
				// ending up between two pages.
				if (style != null && style.view.equals("holder_loading_more")) {
					mNewComponentBean.cmpItems.remove(mNewComponentBean.cmpItems.size() - 1);
				}
			}
			mNewComponentBean.cmpItems.addAll(component.cmpItems);
		}
		if (mComponentBean == null) {
			mComponentBean = new DDComponentBean();
		}
		// Refilling the list instead of replacing it keeps mComponentBean the same object that
		// getDDComponentBean returned.
		mComponentBean.cmpItems.clear();
		mComponentBean.cmpItems.addAll(mNewComponentBean.cmpItems);
		notifyDataSetChanged();
	}

	public void loadDataFail() {
		if (mComponentBean == null || mComponentBean.cmpItems.isEmpty())
			return;
		DDComponentBean lastbean = mComponentBean.cmpItems.get(mComponentBean.cmpItems.size() - 1);
		// Only a header-data row gets its DDListConfig style changed, to "1" here and "0" in
		// loadingData; other rows are rebound unchanged.
		if (lastbean.isHeaderData) {
			((DDListConfig) lastbean.config.style).style = "1";
		}
		Bundle payload = new Bundle();
		payload.putSerializable("newItem", lastbean);
		// The Bundle payload goes to the three-argument onBindViewHolder, so the binder can update
		// the last row from the "newItem" entry.
		notifyItemChanged(getItemCount() - 1, payload);
	}

	public void loadingData() {
		if (mComponentBean == null || mComponentBean.cmpItems.isEmpty())
			return;
		// Reads the running total's last item; after appendData this is the same object as the
		// last displayed row.
		DDComponentBean lastbean = mNewComponentBean.cmpItems.get(mNewComponentBean.cmpItems.size() - 1);
		if (lastbean.isHeaderData) {
			((DDListConfig) lastbean.config.style).style = "0";
		}
		Bundle payload = new Bundle();
		payload.putSerializable("newItem", lastbean);
		notifyItemChanged(getItemCount() - 1, payload);
	}

	// 瀑布流可以左右布局
	protected final void specificLayoutParams(ViewHolder ddViewHolder) {
		// Non-waterfall holders get full-span params so they take a whole row of a staggered grid;
		// waterfall holders keep their own and sit in one column.
		if (!DDViewHolderHelper.isWaterFall(ddViewHolder)) {
			StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
					StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
			lp.setFullSpan(true);
			ddViewHolder.holder.setLayoutParams(lp);
		}
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, DDRViewHolder viewHolder, int itemViewType);
	}

}
