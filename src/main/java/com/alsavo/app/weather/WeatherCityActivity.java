/*
 * Lists the saved weather cities in a drag-sort list where rows can be removed or reordered. Each
 * removal or move is applied to the adapter and then to the processor, and is announced with an
 * ACTION_WEATHER_CITY broadcast. The add menu starts WeatherAddCityActivity for a result, and
 * RESULT_OK reloads the list from the processor, installs a new adapter and broadcasts too.
 */
package com.alsavo.app.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.mobeta.android.dslv.DragSortListView;
import com.alsavo.commons.constants.DDConstants;

import java.util.List;

public class WeatherCityActivity extends BaseActivity {

	private DragSortListView mListView;
	private CityAdapter adapter;
	/**
	 * The same list object is handed to the ArrayAdapter, so adapter.remove and insert edit it,
	 * and getCount and getItem read it back.
	 */
	private List<String> city_list;
	private DDWeatherProcessor weatherProcessor;	//天气业务处理类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_layout);
		weatherProcessor = new DDWeatherProcessor();
		city_list = weatherProcessor.getCustomerCities();
		initView();
	}

	private void initView() {
		mListView = (DragSortListView) findViewById(R.id.listView);
		adapter = new CityAdapter(city_list);
		mListView.setAdapter(adapter);
		mListView.setRemoveListener(new DragSortListView.RemoveListener() {
			
			@Override
			public void remove(int which) {
				// The name is read before the row is removed, then passed to the processor with
				// its old index.
				String cityName = adapter.getItem(which);
				adapter.remove(cityName);
				weatherProcessor.delCity(cityName,which);
				sendBroadcast(new Intent(DDConstants.ACTION_WEATHER_CITY));
			}
		});
		mListView.setDropListener(new DragSortListView.DropListener() {
			
			@Override
			public void drop(int from, int to) {
				// Example: [A, B, C] dropped from 0 to 2 removes A to give [B, C], then inserts it
				// at 2, giving [B, C, A].
				String cityName = adapter.getItem(from);
				adapter.remove(cityName);
				adapter.insert(cityName, to);
				weatherProcessor.switchPosition(from,to);
				sendBroadcast(new Intent(DDConstants.ACTION_WEATHER_CITY));
			}
		});
	}

	private class CityAdapter extends ArrayAdapter<String> {

		public CityAdapter(List<String> cities) {
			super(WeatherCityActivity.this, R.layout.weather_city_item_layout, R.id.city_name, cities);
		}

		@Override
		public int getCount() {
			// Reads the shared city_list field, which stays in step with the adapter's storage
			// while both point to the same list.
			return city_list.size();
		}

		@Override
		public String getItem(int position) {
			return city_list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// A view differs from convertView only when it was just inflated, so the holder is
			// built and the drag handle shown once per view.
			if (view != convertView) {
				ViewHolder holder = new ViewHolder();
				TextView tv = ((TextView) view.findViewById(R.id.city_name));
				view.findViewById(R.id.drag_handle).setVisibility(View.VISIBLE);
				holder.mCityName = tv;
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			String name = getItem(position);
			holder.mCityName.setText(name);
			return view;
		}

		class ViewHolder {
			TextView mCityName;
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Menu id 1 is matched in onMenuClick.
		actionBar.addMenu(1, getActionView(R.drawable.navbar_add_selector));
		actionBar.setTitle(getString(R.string.alsavo_string_637));
	}

	@Override
	public void onMenuClick(int id, View view) {
		if (1 == id) {
			Intent intent = new Intent(this, WeatherAddCityActivity.class);
			// The request code is not checked in onActivityResult; only the result code is.
			startActivityForResult(intent, 0);
		}
		super.onMenuClick(id, view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add screen changes the saved cities through its own processor, so the list is read
		// again rather than patched.
		if (resultCode == RESULT_OK) {
			city_list = weatherProcessor.getCustomerCities();
			adapter = new CityAdapter(city_list);
			mListView.setAdapter(adapter);
			sendBroadcast(new Intent(DDConstants.ACTION_WEATHER_CITY));
		}
	}
	
	@Override
	protected void left2Right() {
		
	}
}
