/*
 * Shows weather for one or more cities, one WeatherCityView per city in a pager, with a dot
 * indicator and an action bar title that track the selected city. The constructor builds the frame
 * once through initView: the background, the pager, the indicator and the adapter. Each onResume
 * rebuilds the city list and views in getWeather and then reselects the last shown city by name.
 * Every selection, whether by swipe or from getWeather, goes through switchCity, which loads that
 * city from the database, and switchCursor, which redraws the dots. The add menu button opens
 * WeatherCityActivity.
 */
package com.alsavo.app.weather.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.weather.R;
import com.alsavo.app.weather.WeatherCityActivity;
import com.alsavo.app.weather.WeatherCityView;
import com.alsavo.app.weather.style.DDConfigPageWeather;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDViewPager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DDPageWeather extends DDPage {
	/**
	 * Menu id registered in initMyNarBar and matched in onMenuClick.
	 */
	private static final int ADD_CITY = 2;
	/**
	 * Parallel to cities: views.get(i) shows cities.get(i), and the pager adapter reads this list
	 * directly.
	 */
	private List<WeatherCityView> views;
	/**
	 * When non-empty, getWeather shows only this city instead of the saved list.
	 */
	private String defaultCity;
	private List<String> cities;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Name of the last selected city, used to restore the selection after getWeather rebuilds the
	 * pages; empty means start at the first page.
	 */
	private String currentCityName = "";
	/**
	 * Set only when the bundled background is used, so that onDestroy can recycle it.
	 */
	private Bitmap weatherBgBitmap = null;
	/**
	 * Colors of the unselected and selected indicator dots.
	 */
	private String indexNorBg = "#999999";
	private String indexSelBg = "#FFFFFF";
	// 数据库对象
	private DDSqlite db;
	private FrameLayout frame_content;

	// 切换直接显示的viewpager
	private DDViewPager viewPager = new DDViewPager(mContext, null);

	/**
	 * Its text is rebuilt as HTML with one dot per city.
	 */
	private TextView cursor = new TextView(mContext);//小圆点
	private DDWeatherProcessor weatherProcessor = new DDWeatherProcessor();

	public DDPageWeather(DDViewContext context, DDViewGroup parent, DDConfigPageWeather config) {
		super(context, parent, config);
		db = DDSqlite.create(mContext);
		initView(config);
	}

	/**
	 * The add-city button is added only outside preview mode.
	 */
	private void initMyNarBar() {
		if(!DDUIApplication.isPreview()){
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.navbar_add_selector);
			int p = DDScreenUtils.toDip(10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),DDScreenUtils.toDip(45));
			iv.setPadding(p, p, p, p);
			iv.setLayoutParams(params);
			addActionBarCustomerMenu(ADD_CITY, iv);
		}
	}

	/**
	 * Creates the FrameLayout once and returns the same instance on later calls; initView needs it
	 * to exist already.
	 */
	protected View getPageView(Context context) {
		if (frame_content == null)
			frame_content = new FrameLayout(mContext);

		return frame_content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(weatherBgBitmap!=null&&!weatherBgBitmap.isRecycled()){
			weatherBgBitmap.recycle();
			weatherBgBitmap = null;
		}
		view = null;

	}

	/**
	 * A style image that is set and non-empty wins; otherwise the bundled bitmap is loaded and
	 * kept for recycling.
	 */
	private void initView(DDConfigPageWeather config){
		DDPageStyleConfig styleConfig = null;
		if (config != null && config.style != null) {
			styleConfig = (DDPageStyleConfig) config.style;
		}
		if (styleConfig != null && styleConfig.bg != null && styleConfig.bg.isImage()
				&& !TextUtils.isEmpty(styleConfig.bg.image)) {
			frame_content.setBackground(styleConfig.bg.getDrawable(mContext));
		} else {
			weatherBgBitmap = DDBitmapUtils.getResouceBitmap(mContext, R.drawable.dd_weather_bg_2x);
			if (weatherBgBitmap!=null) {
				frame_content.setBackground(new BitmapDrawable(weatherBgBitmap));
			}
		}
		frame_content.addView(viewPager);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Added after the pager, so the FrameLayout draws the dots on top of the pages.
		frame_content.addView(cursor, params);

		DDMargins margins = getMargins();
		if (margins != null) {
			frame_content.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
		}
		initMyNarBar();
		views = new ArrayList<WeatherCityView>();
		cities = new ArrayList<String>();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes go through the same two steps as getWeather, so the title and data follow
				// the visible page.
				switchCursor(position);
				switchCity(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Example: saved cities [A, B] with currentCityName "B" build two views and select index 1.
	 */
	private void getWeather() {

		if (TextUtils.isEmpty(defaultCity)) {
			cities = weatherProcessor.getCustomerCities();
			// The list returned by getCustomerCities is modified here when the configured default
			// city is added.
			if(cities.isEmpty()){
				String defCity = DDConfig.appConfig.appInfo.city;
				if(!TextUtils.isEmpty(defCity)){
					cities.add(defCity);
				}
			}
		} else {
			cities.clear();
			cities.add(defaultCity);
		}
		// Pages are rebuilt on each resume; because the adapter returns POSITION_NONE, the pager
		// drops the old views on notifyDataSetChanged.
		views.clear();
		for (int i = 0; i < cities.size(); i++) {
			WeatherCityView v = new WeatherCityView(mContext, null);
			v.setCityName(cities.get(i));
			views.add(v);
		}
		createCursor(cities.size());
		pagerAdapter.notifyDataSetChanged();
		// With no cities nothing is selected, and the title keeps its previous value.
		if (views.size() > 0) {
			int currentpos = 0;
			if (!TextUtils.isEmpty(currentCityName)) {
				for (int i = 0; i < cities.size(); i++) {
					if (currentCityName.equals(cities.get(i))) {
						currentpos = i;
						break;
					}
				}
			}
			switchCity(currentpos);
			switchCursor(currentpos);
		}
	}

	/**
	 * index must be within views; show(db) loads that city's data before the title and pager are
	 * updated.
	 */
	private void switchCity(int index) {
		views.get(index).show(db);
		currentCityName = views.get(index).getCityName();// 城市名称
		setActionBarTitle(currentCityName);
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onResume() {
		super.onResume();
		getWeather();
	}

	@Override
	public void onMenuClick(int menuId, View view) {
		if (menuId == ADD_CITY) {
			Intent intent = new Intent(mActivity, WeatherCityActivity.class);
			// An empty list is sent under "city_list".
			ArrayList<String> citises = new ArrayList<String>();
			intent.putStringArrayListExtra("city_list", citises);
			mContext.startActivity(intent);
		}
		super.onMenuClick(menuId, view);
	}

	/**
	 * Example: size 3 gives three " ●" dots with only the first in the selected color.
	 */
	private void createCursor(int size) {// 城市个数不超过1时，光标消失
		if (size <= 1) {
			cursor.setVisibility(View.GONE);
			return;
		}
		cursor.setVisibility(View.VISIBLE);
		StringBuilder indicator = new StringBuilder();
		for (int i = 0; i < size; i++) {
			indicator.append("<font color='");
			indicator.append(i == 0 ? indexSelBg : indexNorBg);
			indicator.append("'>");
			indicator.append(" ●");
			indicator.append("</font>");
		}
		cursor.setText(Html.fromHtml(indicator.toString()));
	}

	/**
	 * Only hides the dots; it relies on createCursor to make them visible, and it counts views
	 * rather than cities.
	 */
	private void switchCursor(int pos) {
		if (views.size() <= 1) {
			cursor.setVisibility(View.GONE);
			return;
		}
		StringBuilder indicator = new StringBuilder();
		for (int i = 0; i < views.size(); i++) {
			indicator.append("<font color='");
			indicator.append(i == pos ? indexSelBg : indexNorBg);
			indicator.append("'>");
			indicator.append(" ●");
			indicator.append("</font>");
		}
		cursor.setText(Html.fromHtml(indicator.toString()));
	}

	/**
	 * The view itself serves as the page key. Returning POSITION_NONE forces every page to be
	 * created again after each data change.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return views.size();// 滑动页面的数量
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A view that is already attached is returned as is rather than added twice; new ones
			// are inserted at child index 0.
			if (view.getParent() != null) {
				return view;
			}
			container.addView(view, 0);
			return view;
		}
	}

	@Override
	protected boolean enableStatusBar() {
		return false;
	}
}
