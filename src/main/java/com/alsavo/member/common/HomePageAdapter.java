/*
 * Feeds a personal-page timeline where each SeekhelpPageListDetail's dataType picks one of four
 * row classes. Before binding a row, getView compares its timeLine with the previous row's. From
 * that it sets the row's top padding and whether its date header shows. Each row's setData then
 * reads those fields.
 */
package com.alsavo.member.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.SeekhelpPageListDetail;

public class HomePageAdapter extends DataAdapter {
	private static final int LIST_TYPE_COUNT = 4;
	private Context mContext;

	public HomePageAdapter(ViewHolderDelegate delegate) {
		super(delegate);
	}

	public HomePageAdapter(Context context, ViewHolderDelegate delegate) {
		super(delegate);
		mContext = context;
	}

	@Override
	public int getItemViewType(int position) {
		SeekhelpPageListDetail datail = (SeekhelpPageListDetail) getItem(position);
		// dataType is used directly as the view type, so it must lie in 0..3 to fit the view type
		// count.
		return datail.dataType;

	}

	public ViewHolder getItemView(int position) {
		ViewHolder holder = null;
		switch (getItemViewType(position)) {
		case 0:
			holder = new PageItemSeekhelp(mContext);
			break;
		case 1:
			holder = new PageItemImage(mContext);
			break;
		case 2:
			holder = new PageItemComment(mContext);
			break;
		case 3:
			holder = new PageItemJoint(mContext);
			break;
		// Unknown types get the seek-help row.
		default:
			holder = new PageItemSeekhelp(mContext);
			break;
		}
		return holder;

	}

	@Override
	public int getViewTypeCount() {
		return LIST_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// If building the row throws, holder stays null and the method returns a null view.
			try {
				holder = getItemView(position);
				convertView = holder.holder;
				convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			SeekhelpPageListDetail detail = (SeekhelpPageListDetail) items.get(position);
			if (position > 0) {
				SeekhelpPageListDetail beforedetail = (SeekhelpPageListDetail) getItem(position - 1);
				String before = beforedetail.timeLine == null ? null : beforedetail.timeLine.toString();
				String current = detail.timeLine == null ? null : detail.timeLine.toString();
				// TextUtils.equals treats two nulls as equal. A row with the same timeline as the
				// row above gets 5dp of top padding and no date; a new timeline gets 25dp and
				// shows its date; the first row gets 20dp and shows its date.
				if (TextUtils.equals(before, current)) {
					// Written into the item itself so that the row's setData can read it.
					detail.paddingTop = DDScreenUtils.toDip(5);
					detail.isTimeShow = false;
				} else {
					detail.paddingTop = DDScreenUtils.toDip(25);
					detail.isTimeShow = true;
				}

			} else {
				detail.paddingTop = DDScreenUtils.toDip(20);
				detail.isTimeShow = true;
			}
			holder.setData(position, detail);
		}
		return convertView;
	}
}
