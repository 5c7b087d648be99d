/*
 * Shows one swipeable weather page per city inside a pager, with a row of dot characters beneath
 * it as a page indicator. The city list comes from the "city" fragment argument when that is
 * non-empty, otherwise from the weather processor's saved customer cities. initView rebuilds the
 * pages, dots, page listener and adapter. It runs once when the content view is built and again on
 * every resume, while currentCityName carries the shown city across rebuilds. Selecting a page
 * recolours the dots and calls switchCity, which shows that city's data, puts its name in the
 * action-bar title and moves the pager.
 */
package com.alsavo.app.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.baseui.base.DDBaseModuleFragment;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.config.DDNavBar;

import java.util.ArrayList;
import java.util.List;

public class DDWeatherFragment extends DDBaseModuleFragment {
	private DDViewPager viewPager;
	private List<WeatherCityView> views;
	/**
	 * Menu id that onMenuClick matches to open the add-city screen.
	 */
	private static final int ADD_CITY = 2;
	// 光标
	private TextView cursor;
	private String defaultCity;

	/**
	 * Name of the city last shown; initView uses it to re-select the same page after a rebuild,
	 * and an empty value means the first page.
	 */
	private String currentCityName = "";

	/**
	 * Only set when the module supplies no drawable background; kept in a field so onDestroy can
	 * recycle it.
	 */
	private Bitmap weatherBgBitmap = null;
	/*
	 * 数据相关处理
	 */
	private DDWeatherProcessor weatherProcessor;

	/**
	 * Kept so a later initView can remove the old listener before adding a new one; without that,
	 * each resume would stack another listener and run switchCity once per copy.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/**
	 * 光标未选中与选中时的颜色
	 */
	private String indexNorBg = "#999999", indexSelBg = "#FFFFFF";

	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		FrameLayout frame_content = new FrameLayout(mActivity);
		viewPager = new DDViewPager(mActivity, null);
		cursor = new TextView(mActivity);
		// Assumes arguments were supplied; an empty or missing "city" falls back to the saved
		// customer cities in initView.
		defaultCity = getArguments().getString("city");
		// A drawable background from the module wins; otherwise the bundled weather image is
		// decoded and used.
		if (module != null && module.uiBg != null && module.uiBg.isDrawable()) {
			layout_2.setBackgroundDrawable(module.uiBg.getDrawable(mContext));
		} else {
			weatherBgBitmap = DDBitmapUtils.getResouceBitmap(mActivity,
					R.drawable.dd_weather_bg_2x);
			if (weatherBgBitmap != null) {
				layout_2.setBackgroundDrawable(new BitmapDrawable(weatherBgBitmap));
			}
		}

		weatherProcessor = new DDWeatherProcessor();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(lp);
		frame_content.addView(viewPager);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		frame_content.addView(cursor, params);

		// Runs last because it needs viewPager, cursor and weatherProcessor to exist already.
		initView();

		return frame_content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (weatherBgBitmap != null && !weatherBgBitmap.isRecycled()) {
			weatherBgBitmap.recycle();
			weatherBgBitmap = null;
		}
		layout_2 = null;
	}

	@Override
	protected void initActionBar() {
		if (module != null) {
			DDNavBar navBar = module.navBar;
			if (navBar != null) {
				if (navBar.isCustomTopbar) {
					actionBar.setAreas(navBar, null);
				} else {
					navBarBySystem(navBar);
				}
			}
		}
		actionBar.setTitleColor(Color.WHITE);
		actionBar.setBackgroundColor(Color.TRANSPARENT);
		actionBar.setDividerColor(Color.TRANSPARENT);
		// The add-city button is left out in preview mode.
		if(!DDUIApplication.isPreview()){
			actionBar.addMenu(ADD_CITY,
					getActionView(R.drawable.navbar_add_selector));
		}

	}

	/**
	 * navLeftComponent 2 gives a menu icon and 3 a back icon; any other value sets no left action
	 * view.
	 */
	private void navBarBySystem(DDNavBar navBar) {
		switch (navBar.navLeftComponent) {
		case 2:
			actionView = actionBar.setActionView(getActionView(R.drawable.navbar_menu_selector));
			break;
		case 3:
			actionView = actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
			break;
		default:
			break;
		}
	}

	private void initView() {
		List<String> cities;
		if (TextUtils.isEmpty(defaultCity)) {
			cities = weatherProcessor.getCustomerCities();
		} else {
			cities = new ArrayList<String>();
			cities.add(defaultCity);
		}
		views = new ArrayList<WeatherCityView>();
		for (int i = 0; i < cities.size(); i++) {
			WeatherCityView weatherCityView = new WeatherCityView(mActivity,
					null);
			weatherCityView.setCityName(cities.get(i));
			views.add(weatherCityView);
		}
		// The dots start with the first one highlighted, whichever page is later selected.
		createCursor(cities.size());
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switchCursor(position);
				switchCity(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(new ViewPagerAdapter());

		// 定位到之前显示的城市，找不到时显示第一个
		if (views.size() > 0) {
			int pos = 0;
			if (!TextUtils.isEmpty(currentCityName)) {
				for (int i = 0; i < cities.size(); i++) {
					if (currentCityName.equals(cities.get(i))) {
						pos = i;
						break;
					}
				}
			}
			// Example: cities [A, B, C] with currentCityName "B" gives pos 1; a name no longer in
			// the list leaves pos at 0.
			switchCity(pos);
		}
	}
	/**
	 * pos must be a valid index into views; show fills the page from the database helper before
	 * its name becomes the title.
	 */
	private void switchCity(int pos) {
		views.get(pos).show(getDDSqlite());
		currentCityName = views.get(pos).getCityName();
		actionBar.setTitle(currentCityName);
		viewPager.setCurrentItem(pos);
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
			// rebuilds all of them.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// Page views are reused from the list, so one that is still attached is not added
			// again, which would throw because a view may have only one parent.
			if (view.getParent() == null)
				container.addView(view, 0);
			return view;
		}
	}

	@Override
	public void onResume() {
		// The pages are rebuilt on every resume, so changes to the saved cities show when the user
		// returns.
		initView();
		super.onResume();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case ADD_CITY:
			Intent intent = new Intent(mActivity, WeatherCityActivity.class);
			// The add-city screen always receives an empty "city_list".
			intent.putStringArrayListExtra("city_list", new ArrayList<String>());
			startActivity(intent);
			break;
		}

		super.onMenuClick(mid, v);
	}

	@Override
	protected void resetUserInfo() {
	}

	@Override
	protected boolean isShowSearch() {
		return false;
	}

	/**
	 * One city or none hides the dots; for 3 cities the text is a white dot followed by two grey
	 * ones.
	 */
	private void createCursor(int size) {
		if (size <= 1) {
			cursor.setVisibility(View.GONE);
		} else {
			cursor.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < size; i++) {
				builder.append("<font color='")
						.append(i == 0 ? indexSelBg : indexNorBg).append("'>")
						.append(" \u25cf</font>");
			}
			cursor.setText(Html.fromHtml(builder.toString()));
		}
	}

	/**
	 * Counts from views rather than a parameter; position 2 of 3 gives grey, grey, white.
	 */
	private void switchCursor(int position) {
		if (views.size() <= 1) {
			cursor.setVisibility(View.GONE);
		} else {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < views.size(); i++) {
				builder.append("<font color='")
						.append(i == position ? indexSelBg : indexNorBg)
						.append("'>").append(" \u25cf</font>");
			}
			cursor.setText(Html.fromHtml(builder.toString()));
		}
	}

}
