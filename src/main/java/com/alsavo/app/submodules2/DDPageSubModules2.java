/*
 * Shows navigator entries as a tab strip above or below a ViewPager of child fragments, with a
 * cover layer for the loading, empty and failure states. initPage reads the sub-module style
 * config, inflates one of two layouts and starts loading navigators. notifyDataChanged receives
 * the results, rebuilds the title, navigator and tab item lists, and restyles the strip. The
 * adapter, onPageSelected and onSwitchPageEvent all index into the shared mNavigators list.
 * Navigators that push a new page get a blank fragment, and currentPosition remembers the last tab
 * shown in place so the pager can return to it.
 */
package com.alsavo.app.submodules2;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.app.submodules2.style.DDConfigPageSubModules2;
import com.alsavo.app.submodules2.style.DDConfigSubModules2;
import com.alsavo.app.submodulesbase.DDPageSubModulesBase;
import com.alsavo.app.submodulesbase.event.DDSwitchPageEvent;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.tab.DDPagerTabStrip;
import com.alsavo.baseui.tab.navigator.TabItemData;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDNavigatorBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDPageSubModules2 extends DDPageSubModulesBase implements ViewPager.OnPageChangeListener {

	protected DDViewPager pager_view;
	protected DDPagerTabStrip columns_view;
	protected FragmentPagerAdapter adapter;
	protected DDCoverLayer coverlayer_layout;	// 蒙版

	private List<DDComponentBean> cmpItemsList = new ArrayList<DDComponentBean>();
	private FrameLayout rootView;
	private DDConfigSubModules2 mConfigSubModules;
	private List<String> titleList = new ArrayList<String>();
	private List<TabItemData> tabItems;
	/**
	 * Index of the last tab shown inside the pager rather than opened as a separate page; it
	 * starts at 0 and is where the pager goes back to after a push-page tab is chosen.
	 */
	private int currentPosition = 0;

	private DDComponentConfig mComponentConfig;

	public DDPageSubModules2(DDViewContext context, DDViewGroup parent, DDConfigPageSubModules2 viewConfig) {
		super(context, parent, viewConfig);
	}

	@Override
	protected View getPageView(Context context) {
		// Only an empty container is returned here; init adds the inflated layout to it once the
		// config is known.
		rootView = new FrameLayout(mContext);
		return rootView;
	}

	@Override
	public void initPage() {
		super.initPage();
		// init reads columnStyle from mConfigSubModules, so this config check has to succeed
		// before init runs.
		if (mViewConfig != null && ((DDConfigPageSubModules2) mViewConfig).controller instanceof DDConfigSubModules2) {
			mConfigSubModules = (DDConfigSubModules2) ((DDConfigPageSubModules2) mViewConfig).controller;
			mComponentConfig = mViewContext.getComponentConfig();
		}
		// The lists are recreated before init builds the adapter, so getCount and getPageTitle
		// start from empty lists.
		mNavigators = new ArrayList<>();
		titleList = new ArrayList<>();
		tabItems = new ArrayList<>();
		init();
		// The listener is attached only after init, because init creates pager_view.
		pager_view.addOnPageChangeListener(this);
		// Loading starts last, so progress, notifyDataChanged and fail all find their views
		// already in place.
		loadNavigatorsData();
	}

	private void init() {
		View view;
		// column style 0: tab strip on top, otherwise at the bottom
		if (mConfigSubModules.columnStyle == 0) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dd_page_submodules2_1, null);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.dd_page_submodules2_2, null);
		}
		// super is called on purpose: this class overrides getMargins to return only the room kept
		// for the strip, while here the page's own margins are needed.
		DDMargins margins = super.getMargins();
		
		coverlayer_layout = (DDCoverLayer) view.findViewById(R.id.coverlayer_layout);
		columns_view = (DDPagerTabStrip) view.findViewById(R.id.columns_view);
		pager_view = (DDViewPager) view.findViewById(R.id.pager_view);

		FrameLayout.LayoutParams params = null;
		// The page margin goes on the side where the strip sits, so the strip is offset the same
		// way as the pager content.
		if (mConfigSubModules.columnStyle == 0) {
			params = (FrameLayout.LayoutParams) columns_view.getLayoutParams();
			params.topMargin = margins.getTop();
			columns_view.setLayoutParams(params);
		} else {
			params = (FrameLayout.LayoutParams) columns_view.getLayoutParams();
			params.bottomMargin = margins.getBottom();
			columns_view.setLayoutParams(params);
		}

		pager_view.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());

		this.adapter = new SubModulesAdapter(mViewContext.getChildFragmentManager());
		pager_view.setAdapter(adapter);

		// One listener serves both the empty and the failure cover, and a tap on either reloads
		// the navigators.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNavigatorsData();
			}
		};
		coverlayer_layout.setProgressColor(getThemeColor());
		coverlayer_layout.setEmptyClickListener(onClickListener);
		coverlayer_layout.setFailureClickLisntener(onClickListener);
		rootView.addView(view);
	}

	/**
	 * Set by initConfig; true when the last data gave no titles and the strip is hidden.
	 */
	boolean isNoneColumn = false;

	private void initConfig() {
		// With no titles the strip is hidden and keeps its earlier style; otherwise every style
		// value from the config is applied.
		if (titleList.size() == 0) {
			isNoneColumn = true;
			columns_view.setVisibility(View.GONE);
		} else {
			isNoneColumn = false;
			columns_view.setVisibility(View.VISIBLE);
			columns_view.setTabItemHeight(mConfigSubModules.getColumnHeight());
			columns_view.setIndicatorStyle(mConfigSubModules.columnCursorType);
			columns_view.setBackground(mConfigSubModules.columnBg.getDrawable(mContext));
			// A missing cursor color passes 0 to the indicator.
			columns_view.setIndicatorColor(mConfigSubModules.columnCursorColor != null ? mConfigSubModules.columnCursorColor.getColor() : 0);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) columns_view.getLayoutParams();
			params.height = mConfigSubModules.getColumnHeight();
			columns_view.setLayoutParams(params);
			columns_view.setShouldExpand(mConfigSubModules.columnIsSplit);
			columns_view.setTabPadding(mConfigSubModules.getColumnSpace());
			columns_view.setTextSize(mConfigSubModules.columnTextSize);
			columns_view.setTitleStyle(mConfigSubModules.columnTitleType);
			columns_view.setTextEnlarged(mConfigSubModules.isTextEnlarged);
			columns_view.setTextLargedSize(mConfigSubModules.textEnlargedSize);
			if (mConfigSubModules.columnTextNorColor != null) {
				columns_view.setTabTextColorNor(mConfigSubModules.columnTextNorColor.getColor());
			}
			if (mConfigSubModules.columnTextCurColor != null) {
				columns_view.setTabTextColorCur(mConfigSubModules.columnTextCurColor.getColor());
			}
			columns_view.setPicWhScale(mConfigSubModules.imageWHScale);
			DDMargins imagePadding = mConfigSubModules.getImagePadding();
			if (imagePadding != null) {
				columns_view.setPicPaddingTopBottom(imagePadding.getTop(), imagePadding.getBottom());
			}
		}
		// Both branches bind the current tab items and the pager, so an empty list also clears the
		// strip.
		columns_view.setTabItems(tabItems);
		columns_view.setViewPager(pager_view);
	}

	@Override
	protected void onChangeDefaultTabIndex(@IntRange(from = 1L) int index) {
		pager_view.setCurrentItem(index);
	}

	@Override
	protected void progress() {
		coverlayer_layout.showLoading();
	}

	@Override
	protected void notifyDataChanged(List<DDNavigatorBean> datas) {
		// A null or empty result leaves the earlier lists untouched, so tabs that were already
		// loaded stay visible.
		if (datas != null && !datas.isEmpty()) {
			// update data
			titleList.clear();
			mNavigators.clear();
			tabItems.clear();
			// initConfig runs after each item is added, so the strip is restyled as the list grows
			// and the last call sees the full list.
			for (DDNavigatorBean itemData : datas) {
				titleList.add(itemData.name);
				mNavigators.add(itemData);

				TabItemData tabItem = new TabItemData();
				tabItem.setTitle(itemData.name);
				tabItem.setIconNor(itemData.icon);
				tabItem.setIconSelected(itemData.selectedIcon);
				tabItems.add(tabItem);

				// update configuration
				initConfig();
			}
		}

		// The adapter count is mNavigators.size(), so the empty cover shows only when no
		// navigators have ever been loaded.
		if (adapter.getCount() == 0) {
			coverlayer_layout.showEmpty();
		} else {
			coverlayer_layout.hideAll();
		}

		adapter.notifyDataSetChanged();
		columns_view.notifyDataSetChanged();
	}

	@Override
	protected void fail(NetCode code) {
		coverlayer_layout.showFailure();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A push-page tab is not recorded, so currentPosition keeps the last tab shown in place.
		if (!isNavigatorPushNewPage(mNavigators.get(position))) {
			currentPosition = position;
		}
	}

	@Override
	public DDMargins getMargins() {
		// Reserves room for the tab strip on the side it sits on: a column height of 44 gives a top
		// of 44 when columnStyle is 0. The page's own margins are already the pager's padding (init).
		DDMargins margins = DDMargins.obtain();
		if (mConfigSubModules.columnStyle == 0) {
			margins.setTop(margins.getTop() + mConfigSubModules.getColumnHeight());
		} else {
			margins.setBottom(margins.getBottom() + mConfigSubModules.getColumnHeight());
		}
		return margins;
	}

	@Override
	protected boolean isOverrideActionBar() {
		return true;
	}

	/**
	 * Delivered on the main thread. Only events whose module id matches this component's
	 * ori_module_id are handled, and the index must fall inside mNavigators. For example, with
	 * currentPosition 1 and index 3 on a push-page navigator, page 3 is opened and the pager is
	 * set back to 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSwitchPageEvent(DDSwitchPageEvent event) {
		if (event.getModuleId() == mComponentConfig.ori_module_id) {
			int index = event.getIndex();
			DDNavigatorBean itemData = mNavigators.get(index);
			if (isNavigatorPushNewPage(itemData)) {
				openNewPage(index);
				// keep the pager on the previously shown tab
				if (currentPosition != index) {
					pager_view.setCurrentItem(currentPosition);
				}
			} else {
				// An in-place tab becomes the remembered position and is shown through
				// onChangeDefaultTabIndex.
				currentPosition = index;
				onChangeDefaultTabIndex(currentPosition);
			}
		}
	}

	/**
	 * Pages come from mNavigators and titles from titleList, and notifyDataChanged fills both in
	 * the same loop, so their indexes line up.
	 */
	class SubModulesAdapter extends FragmentPagerAdapter {

		public SubModulesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment pageFragment;
			DDNavigatorBean cmpItem = mNavigators.get(position);
			// navigators that open a new page get an empty placeholder fragment
			if (isNavigatorPushNewPage(cmpItem)) {
				pageFragment = new Fragment();
			} else {
				pageFragment = switchPage(position);
			}
			return pageFragment;
		}

		@Override
		public int getCount() {
			return mNavigators.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}
	}

}
