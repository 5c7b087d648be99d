/*
 * Searches cities by typed keyword and adds the one picked to the saved weather cities. loadData
 * runs once with an empty keyword and again on every text change; each call starts a location
 * lookup and posts the keyword to the city-list service, and a reply replaces the list only if the
 * box still holds that keyword. A row tap, or the location button once gpsCity is known, hands a
 * name to checkCity. checkCity adds the name through the processor and, on success, returns
 * RESULT_OK with city_name and finishes; otherwise it shows a toast.
 */
package com.alsavo.app.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.http.data.ArrayStringRCB;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.dweather.DDWeatherProcessor;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherAddCityActivity extends BaseActivity {
	private ListView mListView;
	private CityAdapter adapter;
	private LayoutInflater mInflater;
	private EditText mEditText;
	private Button tv_location;
	
	/**
	 * Empty until a location lookup succeeds, and cleared again when one fails.
	 */
	private String gpsCity = "";
	private DDWeatherProcessor processor;	//天气业务处理类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_add_city_layout);
		
		processor = new DDWeatherProcessor(); 

		initView();
		
		setListener();
		
		// The empty keyword matches the empty edit box, so the reply to this first request passes
		// the check in onSuccess.
		loadData("");
	}

	private void initView() {
		mInflater = getLayoutInflater();
		mListView = (ListView) findViewById(R.id.listView);
		mEditText = (EditText) findViewById(R.id.editText);
		tv_location = (Button) findViewById(R.id.tv_location);
		DDThemeColorUtils.setNavbarBg(mContext, actionBar);
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		actionBar.setTitle(getString(R.string.alsavo_string_403,getString(R.string.alsavo_string_404)));
	}

	private void setListener() {
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke sends a request, and the staleness check in onSuccess discards
				// replies for older text.
				loadData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		tv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(gpsCity)){
					checkCity(gpsCity);
				}else {
					getLocation();
				}
			}
		});
	}

	private void loadData(final String key) {
		getLocation();
		// Any exception while building or sending the request is swallowed, and the list keeps its
		// current rows.
		try {
			DDUrlBuilder builder = new DDUrlBuilder(DDConfig.appConfig.api.weather.cityListUrl);
			// The keyword passes through utf8Encode twice before it is added.
			builder.add("keywords", DDStringUtils.utf8Encode(DDStringUtils.utf8Encode(key)));
			builder.add("appid", DDConstants.APP_ID);
			builder.add("appkey", DDConstants.APP_KEY);
			DDHttp.POST(builder.toString(), new ArrayStringRCB<CityName>() {

				@Override
				public void onSuccess(ArrayList<CityName> rsp) {
					// The reply can arrive after the activity is gone, so it is dropped then.
					if(activityIsNULL()){
						return;
					}
					// Only the response for the current text replaces the list.
					if(!key.equals(mEditText.getText().toString())){
						return;
					}
					// A new adapter is made for each accepted reply, replacing the previous rows.
					adapter = new CityAdapter(rsp);
					mListView.setAdapter(adapter);
				}

				@Override
				public void onError(NetCode code) {
					super.onError(code);
				}

				@Override
				protected void onFail(int code, String reason) {
					super.onFail(code, reason);
				}
			});
		} catch (Exception ignored) {
		}
	}
	
	private void getLocation() {
		// The button shows a status text at once; the lookup itself is queued with post and 1500.
		tv_location.setText(getString(R.string.alsavo_string_405));
		post(new Runnable() {
			@Override
			public void run() {
				DDMap.location(mContext, new DDLocationListener() {
					@Override
					public void onGetLocation(DDLocationInfo location) {
						if(activityIsNULL()){
							return;
						}
						// A found city is shown on the button and stored, so the next tap adds it
						// without another lookup.
						tv_location.setText(getString(R.string.alsavo_string_406)+location.getCity());
						gpsCity = location.getCity();
					}

					@Override
					public void onLocationFail(String errMsg) {
						if(activityIsNULL()){
							return;
						}
						tv_location.setText(getString(R.string.alsavo_string_407));
						// Clearing gpsCity makes the next button tap start a fresh lookup.
						gpsCity = "";
					}
				});
			}
		},1500);
	}

	
	/**
	 * Wraps one service reply. getItem and getItemId return placeholders because each row handles
	 * its own click.
	 */
	private class CityAdapter extends BaseAdapter {
		private List<CityName> city_list;

		CityAdapter(List<CityName> strings) {
			city_list = strings;
		}

		@Override
		public int getCount() {
			return city_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.weather_city_item_layout, null);
				holder = new ViewHolder();
				holder.mCityName = (TextView) view.findViewById(R.id.city_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.mCityName.setText(city_list.get(position).name);
			// The listener is reset on every bind because rows are recycled, so the click always
			// uses the name at the row's current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkCity(city_list.get(position).name);
				}
			});
            return view;
        }
		class ViewHolder {
			TextView mCityName;
		}
	}

	/**
	 * Only name is read in this file.
	 */
	static class CityName implements Serializable {
		public String id;
		public String name;
	}
	
	/**
	 * @param citiName	要添加的城市名字
	 */
	private void checkCity(String citiName) {
		// A result of 1 means added; -1 picks one toast text and any other value the other.
		int resultFlag = processor.addCity(citiName);
		if(resultFlag == 1){//添加成功
			// The launching intent is reused as the result, carrying the added name as city_name.
			Intent intent = getIntent();
			intent.putExtra("city_name", citiName);
			this.setResult(Activity.RESULT_OK, intent);
			
			finish();
		}else{
			String toast = resultFlag == -1?getString(R.string.alsavo_string_408):getString(R.string.alsavo_string_409);
			DDToast.showToast(this, toast);
		}
	}
}
