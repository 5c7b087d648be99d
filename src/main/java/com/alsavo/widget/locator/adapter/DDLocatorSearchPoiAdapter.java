/*
 * Binds a list of POI search results to RecyclerView rows and passes the DDPoiInfoBean of a tapped
 * row to the listener set through setOnSearchItemClick. The adapter holds the caller's list by
 * reference, so changes to that list show after the adapter is notified. A null list shows no
 * rows.
 */
package com.alsavo.widget.locator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.map.bean.DDPoiInfoBean;
import com.alsavo.widget.locator.R;
import com.alsavo.widget.locator.callback.OnSearchItemListener;

import java.util.List;

public class DDLocatorSearchPoiAdapter extends RecyclerView.Adapter<DDSearchPoiViewHolder> {

	private List<DDPoiInfoBean> mPoiInfoList;
	private OnSearchItemListener mOnSearchItemListener;

	public DDLocatorSearchPoiAdapter(List<DDPoiInfoBean> poiInfoList) {
		this.mPoiInfoList = poiInfoList;
	}

	@Override
	public DDSearchPoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DDSearchPoiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dd_item_search_location, parent, false));
	}

	@Override
	public void onBindViewHolder(DDSearchPoiViewHolder holder, int position) {
		final DDPoiInfoBean poiInfo = mPoiInfoList.get(position);
		holder.setPoiInfo(poiInfo);
		// The listener field is read at click time, so a listener set after binding still receives
		// taps; with none set, taps are ignored.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSearchItemListener != null) {
					mOnSearchItemListener.onSearch(poiInfo);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		if (mPoiInfoList == null) {
			return 0;
		}
		return mPoiInfoList.size();
	}

	public void setOnSearchItemClick(OnSearchItemListener mOnSearchItemListener) {
		this.mOnSearchItemListener = mOnSearchItemListener;
	}

}
