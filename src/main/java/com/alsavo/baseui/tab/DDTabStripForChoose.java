package com.alsavo.baseui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.alsavo.baseui.tab.navigator.TabItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip without a pager: it shows the given titles, and a tap selects one and tells the
 * listener.
 */
public class DDTabStripForChoose extends DDPagerTabStrip {
	private onTabSelected mOnTabSelected;

	public interface onTabSelected {
		void onSelect(int index);
	}

	public DDTabStripForChoose(Context context) {
		super(context);
	}

	public DDTabStripForChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param titles    one tab each
	 * @param usedWidth px of the screen width taken by the paddings and margins around the strip
	 */
	public void initAllTab(String[] titles, int usedWidth) {
		List<TabItemData> items = new ArrayList<>();
		for (String title : titles) {
			items.add(new TabItemData(title, null));
		}
		setTabItems(items);
		int width = getResources().getDisplayMetrics().widthPixels - usedWidth;
		if (width > 0) {
			setMinimumWidth(width);
		}
		notifyDataSetChanged();
	}

	/**
	 * Normal titles take the list's default colour, the selected one its checked colour.
	 */
	public void setTabTextColor(ColorStateList colors) {
		if (colors == null) {
			return;
		}
		setTabTextColorNor(colors.getDefaultColor());
		setTabTextColorCur(colors.getColorForState(new int[]{android.R.attr.state_checked}, colors.getDefaultColor()));
	}

	public void setOnTabSelected(onTabSelected listener) {
		mOnTabSelected = listener;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (mOnTabSelected != null) {
			mOnTabSelected.onSelect(position);
		}
	}
}
