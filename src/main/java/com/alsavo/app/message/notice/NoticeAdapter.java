/*
 * Adds a choose mode to DataAdapter. The ids of chosen notices are kept in a set, mirrored by each
 * bean's isChose flag, and getView passes the mode to every NoticeItem so rows draw their check
 * marks. Each change to the mode or the selection redraws the list.
 */
package com.alsavo.app.message.notice;

import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.message.bean.DDSysMessageBean;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolderDelegate;

import java.util.HashSet;

public class NoticeAdapter extends DataAdapter {
	private boolean isChoseMode = false;
	/**
	 * Holds the chosen message ids. Because it is a set, adding the same id twice counts once.
	 */
	private HashSet<String> choseId = new HashSet<String>();

	public NoticeAdapter(ViewHolderDelegate itemViewCreator) {
		super(itemViewCreator);
	}

	public void setChoseMode(boolean isChoseMode) {
		this.isChoseMode = isChoseMode;
		notifyDataSetChanged();
	}

	public boolean isChoseMode() {
		return isChoseMode;
	}

	public HashSet<String> getChoseList() {
		return choseId;
	}

	public void clearChoseList() {
		if (choseId == null || items == null) {
			return;
		}
		choseId.clear();
		for (Object obj : items) {
			((DDSysMessageBean) obj).isChose = false;
		}
		notifyDataSetChanged();
	}

	public void choseAll() {
		// Turns choose mode on even when there are no items, but does not redraw in that case.
		isChoseMode = true;
		if (items == null || items.size() <= 0) {
			return;
		}
		for (Object obj : items) {
			((DDSysMessageBean) obj).isChose = true;
			choseId.add(((DDSysMessageBean) obj).id);
		}
		notifyDataSetChanged();
	}

	public void onItemChose(Object item) {
		if (isChoseMode) {
			// Looks up the adapter's own element equal to the clicked item, then toggles both its
			// flag and its id together. Outside choose mode, clicks change nothing.
			DDSysMessageBean msg = (DDSysMessageBean) items.get(items.indexOf(item));
			boolean isChose = msg.isChose;
			if (isChose) {
				choseId.remove(msg.id);
			} else {
				choseId.add(msg.id);
			}
			msg.isChose = !isChose;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeItem holder = null;
		if (convertView == null) {
			try {
			// New rows come from the delegate. The NoticeItem is stored as the row's tag so a
			// recycled row reuses it.
			holder = (NoticeItem) itemViewDelegate.getItemView();
				convertView = holder.holder;
				holder.holder.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder = (NoticeItem) convertView.getTag();
		}
		if (holder != null) {
			Object item = items.get(position);
			holder.setData(position, item, isChoseMode);
		}
		return convertView;
	}
}
