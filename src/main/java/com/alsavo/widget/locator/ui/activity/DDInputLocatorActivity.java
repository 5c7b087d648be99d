/*
 * onCreate builds the page in code: a search bar, a status line, and a list of nearby places that
 * fills the rest. Then it calls locate. locate gets the device location from DDMap, shows its
 * address and reverse-geocodes the coordinates. A List result replaces the nearby places, and a
 * failure shows its message in the status line. Picking a place from the list or from the search
 * popup runs onSearch, which hands it back under the tag and closes the page.
 */
package com.alsavo.widget.locator.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.exception.DDException;
import com.alsavo.component.widget.input.ui.activity.DDWidgetActivityBase;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.bean.DDPoiInfoBean;
import com.alsavo.map.callback.DDLocationListener;
import com.alsavo.widget.locator.R;
import com.alsavo.widget.locator.adapter.DDLocatorSearchPoiAdapter;
import com.alsavo.widget.locator.callback.OnSearchItemListener;
import com.alsavo.widget.locator.manager.LocatorSelectorCallbackManager;
import com.alsavo.widget.locator.ui.ItemDecoration.RecycleViewDividerItemDecoration;
import com.alsavo.widget.locator.ui.popup.DDInputLocatorSearchPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a location for the location input: locates the device, lists the places near it, and a
 * search bar opens the place search. The chosen place goes back to the input by the "tag" extra.
 */
public class DDInputLocatorActivity extends DDWidgetActivityBase implements OnSearchItemListener {

	private final List<DDPoiInfoBean> mNearby = new ArrayList<>();
	private DDLocatorSearchPoiAdapter mAdapter;
	private TextView mStatusView;
	private String mTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSearch answers the callback registered under this tag.
		mTag = getIntent().getStringExtra("tag");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// This is 12dp in pixels, e.g. 36px at density 3.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		TextView searchBar = new TextView(this);
		searchBar.setText(R.string.dd_locator_search_hint);
		searchBar.setPadding(padding, padding, padding, padding);
		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch(v);
			}
		});
		root.addView(searchBar);
		mStatusView = new TextView(this);
		mStatusView.setGravity(Gravity.CENTER);
		mStatusView.setPadding(padding, padding, padding, padding);
		root.addView(mStatusView);
		RecyclerView list = new RecyclerView(this);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.addItemDecoration(new RecycleViewDividerItemDecoration(this, 0));
		// The adapter is given mNearby, which later results refill in place before it is notified.
		mAdapter = new DDLocatorSearchPoiAdapter(mNearby);
		mAdapter.setOnSearchItemClick(this);
		list.setAdapter(mAdapter);
		// A height of 0 with weight 1 gives the list all the height left below the search bar and
		// status line.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		locate();
	}

	private void locate() {
		DDMap.location(this, new DDLocationListener() {
			@Override
			public void onGetLocation(final DDLocationInfo location) {
				// The address shows as soon as the location arrives, before the nearby places
				// load.
				mStatusView.setText(location.getAddStr());
				DDMap.reverseGeoCoder(DDInputLocatorActivity.this, String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()), new DDUriCallback() {
							@Override
							@SuppressWarnings("unchecked")
							public void success(Object result) {
								// Only a List result is taken; any other result leaves the current
								// places as they are.
								if (result instanceof List) {
									mNearby.clear();
									mNearby.addAll((List<DDPoiInfoBean>) result);
									mAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void error(DDException e) {
								// A geocoding error replaces the shown address with its message.
								mStatusView.setText(e.getMessage());
							}
						});
			}

			@Override
			public void onLocationFail(String reason) {
				// A failed location stops here: no geocoding is tried, and the list stays empty.
				mStatusView.setText(reason);
			}
		});
	}

	private void openSearch(View anchor) {
		DDInputLocatorSearchPopupWindow popup = new DDInputLocatorSearchPopupWindow(this);
		// The popup gets a snapshot, so later refills of mNearby don't change what it was given.
		popup.setNearbyPoiInfoList(new ArrayList<>(mNearby));
		popup.setOnSearchItemListener(this);
		// With no gravity at 0,0, the popup sits at the window's top-left corner; the anchor
		// supplies only the window.
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void onSearch(DDPoiInfoBean poiInfo) {
		// The callback is answered, then unregistered, so the shared manager doesn't keep this
		// tag's callback once the page closes.
		LocatorSelectorCallbackManager.get().callback(mTag, poiInfo.toLocationInfo());
		LocatorSelectorCallbackManager.get().clear(mTag);
		finish();
	}
}
