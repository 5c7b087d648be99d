/*
 * Shows one swipeable page per saved weather city, with a row of dots marking the current page and
 * the city name in the action bar title. onCreate lays the pager and the dot TextView over the
 * root layout, and initView wires the page listener and adapter to lists that start empty. Each
 * onResume calls getWeather, which reloads the city list from the processor, builds fresh
 * WeatherCityView pages and reselects the city shown before. Swipes and getWeather both go through
 * switchCursor and switchCity, which keep mPos and currentCityName in step with the pager.
 */
package com.alsavo.app.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.widget.DDViewPager;

import java.util.ArrayList;
import java.util.List;

public class DDWeatherActivity extends BaseActivity {
	/**
	 * Menu id given to the add button in initActionBar and matched in onMenuClick.
	 */
	private static final int ADD_CITY = 28;
	private DDViewPager viewPager;
	private List<WeatherCityView> views;
	private ViewPagerAdapter pagerAdapter;
	private TextView cursor;
	private List<String> cities;
	/**
	 * Index of the page on screen, read by left2Right.
	 */
	private int mPos;
	/**
	 * Kept across onResume so getWeather can reopen the same city; empty means start at the first
	 * page.
	 */
	private String currentCityName = "";
	private DDWeatherProcessor	weatherProcessor;	//天气业务处理类
	private Bitmap weatherBgBitmap = null;
	
	/**
	 * Dot colours: grey for other pages, white for the selected one.
	 */
	private String indexNorBg = "#999999";
	private String indexSelBg = "#FFFFFF";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		
		FrameLayout rootView = (FrameLayout) findViewById(R.id.root_view);
		//background
		weatherBgBitmap  = DDBitmapUtils.getResouceBitmap(this,R.drawable.dd_weather_bg_2x);
		if(weatherBgBitmap != null){
			// behind the see-through bar too, as DDWeatherFragment draws it, so the white title reads on it
			layout_2.setBackgroundDrawable(new BitmapDrawable(weatherBgBitmap));
		}
		// The pager is added before the dots, so the FrameLayout draws the dots above it, centred
		// horizontally and at the top because no vertical gravity is set.
		viewPager = new DDViewPager(this, null);
		cursor = new TextView(this);
		rootView.addView(viewPager);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		rootView.addView(cursor, params);
		// Created here but first used by getWeather from onResume, which runs after onCreate.
		weatherProcessor = new DDWeatherProcessor();
		initView();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(weatherBgBitmap !=null && !weatherBgBitmap.isRecycled()){
			weatherBgBitmap.recycle();
			weatherBgBitmap = null;
		}
	}
	
	private void initView() {
		// Both lists start empty, so the adapter reports zero pages until onResume fills them.
		views=new ArrayList<WeatherCityView>();
		cities = new ArrayList<String>();
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe updates the dots and then loads and titles the new page.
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
	 * Rebuilds every page on each call. Example: cities [A, B, C] with currentCityName B give mPos
	 * 1; if B was removed the loop finds no match and mPos stays 0.
	 */
	private void getWeather() {
		cities = weatherProcessor.getCustomerCities();
		
		views.clear();
		for(int i = 0; i < cities.size(); i ++){
			WeatherCityView cityView = new WeatherCityView(mActivity, null);
			cityView.setCityName(cities.get(i));
			views.add(cityView);
		}
		
		// The dots are built before notifyDataSetChanged, and switchCursor below then moves the
		// highlight to mPos.
		createCursor(cities.size());
		pagerAdapter.notifyDataSetChanged();
		// Skipped when no city is saved, because switchCity would fail on views.get(0); the title
		// then keeps its old text.
		if(views.size() > 0){
			mPos = 0;//默认开始显示第一个
			if(!TextUtils.isEmpty(currentCityName)){
				for(int i = 0; i < cities.size(); i++){
					if(currentCityName.equals(cities.get(i))){
						mPos = i;
						break;
					}
				}
			}
			switchCity(mPos);
			switchCursor(mPos);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getWeather();
	}

	/**
	 * Serves the prebuilt views list, so instantiateItem only attaches a page and never creates
	 * one.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A page that already has a parent is returned as is; adding it again would throw.
			if (view.getParent() != null) {
				return view;
			}
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and re-instantiate every page on
			// notifyDataSetChanged, which getWeather needs because it replaces the view objects.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the page view itself, as returned by instantiateItem.
			return view == object;
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Transparent bar and white title so the background image shows through.
		actionBar.setBackgroundColor(Color.TRANSPARENT);
		actionBar.setTitleColor(Color.WHITE);
		actionBar.setDividerColor(Color.TRANSPARENT);
		actionBar.addMenu(ADD_CITY, getActionView(R.drawable.navbar_add_selector));
	}

	/**
	 * pos must index views. Loads the page's data from DDApplication.getDb(), then records the
	 * position and name, moves the pager and sets the title.
	 */
	private void switchCity(int pos) {
		//切换
		views.get(pos).show(DDApplication.getDb());
		mPos = pos;
		currentCityName = views.get(mPos).getCityName();
		viewPager.setCurrentItem(pos);
		actionBar.setTitle(currentCityName);
	}

	/**
	 * One or zero cities hide the dots. Otherwise each city gets a " ●" in a font tag, with only
	 * the first in the selected colour; for count 3 that is white, grey, grey.
	 */
	private void createCursor(int count) {
		if (count <= 1) {
			cursor.setVisibility(View.GONE);
			return;
		} else {
			cursor.setVisibility(View.VISIBLE);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append("<font color='").append(i == 0 ? indexSelBg : indexNorBg).append("'>").append(" ●").append("</font>");
		}
		cursor.setText(Html.fromHtml(sb.toString()));
	}

	/**
	 * Same markup as createCursor, but the highlight goes to position and the count comes from
	 * views.size().
	 */
	private void switchCursor(int position) {
		if (views.size() <= 1) {
			cursor.setVisibility(View.GONE);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < views.size(); i++) {
			sb.append("<font color='").append(i == position ? indexSelBg : indexNorBg).append("'>").append(" ●").append("</font>");
		}
		cursor.setText(Html.fromHtml(sb.toString()));
	}

	@Override
	public void onMenuClick(int id, View view) {
		switch (id) {
			case ADD_CITY:
				// Opens the city manager with an empty city_list extra; coming back runs onResume,
				// which reloads the pages.
				Intent intent = new Intent(mActivity, WeatherCityActivity.class);
				ArrayList<String> array = new ArrayList<>();
				intent.putStringArrayListExtra("city_list", array);
				startActivity(intent);
				break;
		}
		super.onMenuClick(id, view);
	}

	@Override
	protected void left2Right() {
		// The base left2Right runs only while the first page is shown; on any later page the call
		// does nothing.
		if(mPos == 0){
			super.left2Right();
		}
	}
	
}
