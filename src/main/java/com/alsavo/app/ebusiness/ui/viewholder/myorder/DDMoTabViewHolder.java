/*
 * Builds the my-orders tab bar from five fixed status filters. A LinkedHashMap maps each label
 * resource to its status string, so insertion order is the tab order, and the first "all" tab has
 * a null status. Selecting a tab posts a DDMyOrderEvent with code 1 and that status on EventBus,
 * but only after initCallback has attached the listener. getRealTabStatus and switchTab look
 * statuses up in the same map.
 */
package com.alsavo.app.ebusiness.ui.viewholder.myorder;

import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.app.ebusiness.adapter.DDBaseViewHolder;
import com.alsavo.app.ebusiness.event.DDMyOrderEvent;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.ebusiness.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DDMoTabViewHolder extends DDBaseViewHolder {
	@InjectByName
	private TabLayout eb_tl_my_order_tab;

	/**
	 * Insertion order is kept, and switchTab relies on it so that value index i is tab i.
	 */
	private Map<Integer, String> mTabStatusMap;

	public DDMoTabViewHolder(View view) {
		super(view);
		Injection.init(this, view);
		mTabStatusMap = new LinkedHashMap<>();
		initStatusData();
		initTab();
	}

	private void initStatusData() {
		// The "all" tab has a null status; TextUtils.equals treats two nulls as equal, so
		// switchTab(null) targets tab 0.
		mTabStatusMap.put(R.string.eb_my_order_tab_all, null);
		mTabStatusMap.put(R.string.eb_my_order_tab_unpaid, "unpaid");
		mTabStatusMap.put(R.string.eb_my_order_tab_paid, "paid");
		mTabStatusMap.put(R.string.eb_my_order_tab_delivery, "delivery");
		mTabStatusMap.put(R.string.eb_my_order_tab_evaluation_before, "before_comment");
	}

	private void initTab() {
		// The theme color is used for the selected text and the indicator; unselected text uses
		// the navbar title color.
		int tabIndicatorColor = DDThemeColorUtils.getThemeColor();
		eb_tl_my_order_tab.setTabTextColors(getTitleColor(), tabIndicatorColor);
		eb_tl_my_order_tab.setSelectedTabIndicatorColor(tabIndicatorColor);
		addTab();
	}

	private void addTab() {
		for (Map.Entry<Integer, String> entry : mTabStatusMap.entrySet()) {
			eb_tl_my_order_tab.addTab(
					eb_tl_my_order_tab.newTab().setText(entry.getKey()).setTag(entry.getValue()));
		}
	}

	private int getTitleColor() {
		// Opaque black is used when there is no global style, the navbar is not a
		// DDConfigViewActionBar, or it has no title color.
		int titleTextColor = 0xff000000;
		DDPageStyleConfig pageStyleConfig = DDConfigController.getGlobalStyleConfig();
		if (pageStyleConfig != null && pageStyleConfig.navbar instanceof DDConfigViewActionBar) {
			DDConfigViewActionBar actionBar = (DDConfigViewActionBar) pageStyleConfig.navbar;
			if (actionBar.titleTextColor != null) {
				titleTextColor = actionBar.titleTextColor.getColor();
			}
		}
		return titleTextColor;
	}

	/**
	 * The constructor does not attach the listener, so a tab selected before this call posts no
	 * event.
	 */
	public void initCallback() {
		eb_tl_my_order_tab.addOnTabSelectedListener(mOnTabSelectedListener);
	}

	private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			String status = (String) tab.getTag();
			DDMyOrderEvent myOrderEvent = new DDMyOrderEvent();
			myOrderEvent.event = 1;
			myOrderEvent.status = status;
			myOrderEvent.source = DDMoTabViewHolder.this;
			EventBus.getDefault().post(myOrderEvent);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};

	/**
	 * Returns the input only if it is a known status: "paid" gives "paid", "refund" gives null,
	 * and null gives null through the "all" entry.
	 */
	public String getRealTabStatus(String tabStatus) {
		for (String status : mTabStatusMap.values()) {
			if (TextUtils.equals(status, tabStatus)) {
				return tabStatus;
			}
		}
		return null;
	}

	/**
	 * 切换到指定的tab
	 */
	public void switchTab(String status) {
		// The array follows the map's insertion order, so "delivery" is found at i = 3, the fourth
		// tab.
		String[] tabStatuses = mTabStatusMap.values().toArray(new String[0]);
		for (int i = 0; i < tabStatuses.length; i++) {
			if (TextUtils.equals(tabStatuses[i], status)) {
				// Nothing happens if that tab is already selected; otherwise select() fires the
				// listener if initCallback has attached it.
				if (eb_tl_my_order_tab != null && eb_tl_my_order_tab.getSelectedTabPosition() != i) {
					if (i < eb_tl_my_order_tab.getTabCount()) {
						TabLayout.Tab tab = eb_tl_my_order_tab.getTabAt(i);
						if (tab != null)
							tab.select();
						break;
					}
				}
			}
		}
	}


}
