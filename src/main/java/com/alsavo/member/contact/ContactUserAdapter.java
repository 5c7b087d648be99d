/*
 * Adapter for a user-only contact list with an optional selection mode. Rows come from the
 * delegate and are bound with the item, a first-in-section flag and the current selection mode.
 * Selection lives in each bean's isCheck flag, and getChoseId gathers the ids of checked beans in
 * list order.
 */
package com.alsavo.member.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolderDelegate;

import java.util.ArrayList;

public class ContactUserAdapter extends DataAdapter implements SectionIndexer {

	private boolean isChoseMode = false;

	public ContactUserAdapter(ViewHolderDelegate itemViewDelegate) {
		super(itemViewDelegate);
	}

	public void setChoseMode(boolean isChoseMode) {
		this.isChoseMode = isChoseMode;
		// Rebinds the visible rows so they pick up the new mode.
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list on each call, and it is empty when nothing is checked.
	 */
	public ArrayList<String> getChoseId() {
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			DDContactBean contact = (DDContactBean) getItem(i);
			if (contact.isCheck) {
				array.add(contact.id);
			}
		}
		return array;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemUser holder = null;
		if (convertView == null) {
			try {
				// The delegate must produce a ContactItemUser. A different type throws
				// ClassCastException, which is caught and printed, and holder stays null.
				holder = (ContactItemUser) itemViewDelegate.getItemView();
				convertView = holder.holder;
				convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder = (ContactItemUser) convertView.getTag();
		}

		Object item;
		boolean isFirstInSection;
		boolean isChoseMode;
		if (holder != null) {
			int section = getSectionForPosition(position);
			// True only when the scan maps this row's section code back to this position. A -1
			// code never matches, so rows without sort letters are never first.
			if (position == getPositionForSection(section)) {
				item = items.get(position);
				isFirstInSection = true;
				isChoseMode = this.isChoseMode;
			} else {
				item = items.get(position);
				isFirstInSection = false;
				isChoseMode = this.isChoseMode;
			}
			holder.setData(position, item, isFirstInSection, isChoseMode);
		}
		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		String sortStr = ((DDContactBean) items.get(position)).getSortLetters();
		if (TextUtils.isEmpty(sortStr)) {
			return -1;
		}
		// Returns the raw first char code, e.g. "m" gives 109.
		return sortStr.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((DDContactBean) items.get(i)).getSortLetters();
			if (TextUtils.isEmpty(sortStr)) {
				continue;
			}
			// The scan compares the upper-cased first char against the given code and returns the
			// earliest match, or -1.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
