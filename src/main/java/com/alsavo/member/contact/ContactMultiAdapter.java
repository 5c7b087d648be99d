/*
 * Backs a contact list that mixes system, flag, group and user rows. getItemViewType returns each
 * DDContactBean's data type, and getView uses it to build the matching row holder once per
 * recycled view, keeping that holder in the view's tag. Each bind passes the row its item and
 * whether it is the first row of its letter section. A section code is the upper-cased first
 * character of the sort letters, and getPositionForSection finds a section's first row by scanning
 * from the top.
 */
package com.alsavo.member.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.listview.ViewHolderDelegate;

public class ContactMultiAdapter extends DataAdapter implements SectionIndexer {

	/**
	 * There are four view types, one per CONTACT_TYPE constant (0 to 3). getItemViewType returns
	 * dataType unchanged, so every bean's type must stay in that range for ListView recycling.
	 */
	private static final int LIST_ITEM_STYLE = 4;
	private Context mContex;

	public ContactMultiAdapter(ViewHolderDelegate itemViewDelegate) {
		super(itemViewDelegate);
	}

	public ContactMultiAdapter(Context mContex, ViewHolderDelegate itemViewDelegate) {
		super(itemViewDelegate);
		this.mContex = mContex;
	}

	@Override
	public int getItemViewType(int position) {
		DDContactBean tpl = (DDContactBean) getItem(position);
		return tpl.getDataType();
	}

	/**
	 * System, flag and group rows share the group layout, and any other type value gets the base
	 * layout. An instance is created only when getView has no view to reuse.
	 */
	private ViewHolder getItemView(int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
			case DDContactBean.CONTACT_TYPE_SYS:
			case DDContactBean.CONTACT_TYPE_FLAG:
			case DDContactBean.CONTACT_TYPE_GROUP:
				return new ContactItemGroup(mContex);
			case DDContactBean.CONTACT_TYPE_USER:
				return new ContactItemUser(mContex);
			default:
				return new ContactItemBase(mContex);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemBase base = null;
		if (convertView == null) {
			try {
				// If building or casting the holder throws, the stack trace is printed and base
				// stays null, so nothing is bound for this row.
				base = (ContactItemBase) getItemView(position);
				convertView = base.holder;
				convertView.setTag(base);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The holder stored by setTag is reused. ListView only hands back a convertView of the
			// same view type, so it matches this position's layout.
			base = (ContactItemBase) convertView.getTag();
		}

		if (base != null) {
			Object item;
			boolean isFirstInSection;
			int section = getSectionForPosition(position);
			// Both branches fetch the same item, and only the flag differs. Example: sort letters
			// "a","A","b" give section 65 at position 1, but getPositionForSection(65) returns 0,
			// so position 1 is not first. A -1 section is never first.
			if (section != -1 && position == getPositionForSection(section)) {
				item = items.get(position);
				isFirstInSection = true;
			} else {
				item = items.get(position);
				isFirstInSection = false;
			}
			base.setData(position, item, isFirstInSection);
		}

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		String sortStr = ((DDContactBean) items.get(position)).getSortLetters();
		// A null or empty sort string means the row belongs to no section.
		if (TextUtils.isEmpty(sortStr)) {
			return -1;
		}
		// The char code is the section number, e.g. "b" gives 'B' = 66.
		return sortStr.toUpperCase().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan that returns the first match. getView calls it once per bind, so
		// bind cost grows with the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((DDContactBean) items.get(i)).getSortLetters();
			if (TextUtils.isEmpty(sortStr)) {
				continue;
			}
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

	@Override
	public int getViewTypeCount() {
		return LIST_ITEM_STYLE;
	}
}
