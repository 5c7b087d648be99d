/*
 * Looks up the name and address views once, in the constructor, so setPoiInfo only sets two texts.
 * The item layout must contain both ids.
 */
package com.alsavo.widget.locator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsavo.map.bean.DDPoiInfoBean;
import com.alsavo.widget.locator.R;

/**
 * One found place: its name and address.
 */
class DDSearchPoiViewHolder extends RecyclerView.ViewHolder {

	private final TextView tv_search_location_name;
	private final TextView tv_search_location_address;

	DDSearchPoiViewHolder(View itemView) {
		super(itemView);
		tv_search_location_name = (TextView) itemView.findViewById(R.id.tv_search_location_name);
		tv_search_location_address = (TextView) itemView.findViewById(R.id.tv_search_location_address);
	}

	/**
	 * Each bind sets both texts, so a recycled row keeps nothing of the place it showed before.
	 */
	void setPoiInfo(DDPoiInfoBean poiInfo) {
		tv_search_location_name.setText(poiInfo.name);
		tv_search_location_address.setText(poiInfo.address);
	}
}
