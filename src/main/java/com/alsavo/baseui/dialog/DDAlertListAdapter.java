/*
 * Renders DDAlertMenuItem entries as text rows whose rounded-corner background depends on
 * position: a lone row gets all corners, the first row gets top corners, the last row gets bottom
 * corners, and the rest get none. Rows are reused, and getAdapterView caches child lookups in a
 * SparseArray kept in each row's tag.
 */
package com.alsavo.baseui.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavo.baseui.R;

import java.util.List;

public class DDAlertListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DDAlertMenuItem> itemList;

	public DDAlertListAdapter(Context context, List<DDAlertMenuItem> itemList) {
		this.mContext = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		if (itemList != null) {
			return itemList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ddalert_menu_list_item, parent, false);
		}

		DDAlertMenuItem item = itemList.get(position);
		TextView tv_item = getAdapterView(convertView, R.id.ddalert_menu_list_item_tv);
		tv_item.setText(item.getTitle());
		// A color of 0 is treated as unset and falls back to the default item color.
		tv_item.setTextColor(item.getColor() != 0 ? item.getColor() : mContext.getResources().getColor(R.color.ddalert_menu_list_item_color));
		// Checked first because a lone row is both first and last and needs all four corners.
		if (itemList.size() == 1) {
			setBackgroundResource(item.isClickable(), tv_item, R.drawable.ddalert_corners_circle_selector, R.drawable.ddalert_corners_circle_normal);
		} else if (position == 0) {
			setBackgroundResource(item.isClickable(), tv_item, R.drawable.ddalert_corners_tlr_selector, R.drawable.ddalert_corners_tlr_normal);
		} else if (position == itemList.size() - 1) {
			setBackgroundResource(item.isClickable(), tv_item, R.drawable.ddalert_corners_blr_selector, R.drawable.ddalert_corners_blr_normal);
		} else {
			setBackgroundResource(item.isClickable(), tv_item, R.drawable.ddalert_corners_null_selector, R.drawable.ddalert_corners_null_normal);
		}
		return convertView;
	}

	/**
	 * Clickable items get the selector drawable; others get the normal drawable of the same shape.
	 */
	private void setBackgroundResource(boolean itemFlag, View view, int selector, int normal) {
		if (itemFlag) {
			view.setBackgroundResource(selector);
		} else {
			view.setBackgroundResource(normal);
		}
	}

	/**
	 * The first lookup on a row stores the child in a SparseArray set as the row's tag, and later
	 * calls on the recycled row return it without findViewById. The tag must hold nothing else, or
	 * the cast fails.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getAdapterView(View convertView, int id) {
		@SuppressWarnings("rawtypes")
		SparseArray viewHolder = (SparseArray) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray();
			convertView.setTag(viewHolder);
		}
		View childView = (View) viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

}
