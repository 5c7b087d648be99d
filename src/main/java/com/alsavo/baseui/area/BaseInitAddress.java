/*
 * Loads a province, city and district tree from a bundled JSON asset into flat lookup tables and
 * picks a first selection. The constructor reads the asset and fills mProvinceDatas with the
 * province names. It also fills one map from each province to its cities and another from each
 * city to its districts. It then sets the current names from the first entries. All fields are
 * public for the caller to read and change, and the maps are keyed by plain name.
 */
package com.alsavo.baseui.area;

import android.content.Context;

import com.alsavo.base.log.DDLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The provinces, their cities and the cities' districts for the address wheels, read from
 * assets/area/province_data.json ({province: {city: [district, ...]}}), and the names currently
 * picked. The first province, its first city and that city's first district are picked at first.
 */
public class BaseInitAddress {
	private static final String TAG = "BaseInitAddress";
	private static final String DATA_FILE = "area/province_data.json";

	public String[] mProvinceDatas = new String[0];
	/** province name to its city names */
	public Map<String, String[]> mCitisDatasMap = new HashMap<>();
	/** city name to its district names */
	public Map<String, String[]> mDistrictDatasMap = new HashMap<>();

	public String mCurrentProviceName = "";
	public String mCurrentCityName = "";
	public String mCurrentDistrictName = "";

	public BaseInitAddress(Context context) {
		initProvinceDatas(context);
	}

	private void initProvinceDatas(Context context) {
		try {
			JSONObject provinces = new JSONObject(readAsset(context));
			List<String> provinceNames = new ArrayList<>();
			Iterator<String> pIt = provinces.keys();
			while (pIt.hasNext()) {
				String province = pIt.next();
				provinceNames.add(province);
				JSONObject cities = provinces.getJSONObject(province);
				List<String> cityNames = new ArrayList<>();
				Iterator<String> cIt = cities.keys();
				while (cIt.hasNext()) {
					String city = cIt.next();
					cityNames.add(city);
					JSONArray districts = cities.getJSONArray(city);
					String[] districtNames = new String[districts.length()];
					for (int i = 0; i < districtNames.length; i++) {
						districtNames[i] = districts.getString(i);
					}
					// The map is keyed by city name alone, so a city name repeated under another
					// province replaces the earlier district list.
					mDistrictDatasMap.put(city, districtNames);
				}
				mCitisDatasMap.put(province, cityNames.toArray(new String[0]));
			}
			// This is set only after the whole tree is read. If parsing fails midway, the province
			// list stays empty while the maps keep what was already read.
			mProvinceDatas = provinceNames.toArray(new String[0]);
		} catch (Exception e) {
			DDLog.e(TAG, "initProvinceDatas: " + e);
		}
		// Each level is checked before it is indexed, so missing or empty data leaves the
		// remaining current names as "".
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			if (cities != null && cities.length > 0) {
				mCurrentCityName = cities[0];
				String[] districts = mDistrictDatasMap.get(mCurrentCityName);
				if (districts != null && districts.length > 0) {
					mCurrentDistrictName = districts[0];
				}
			}
		}
	}

	private static String readAsset(Context context) throws Exception {
		InputStream in = context.getAssets().open(DATA_FILE);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading throws, and the exception still reaches
			// initProvinceDatas, which logs it.
			in.close();
		}
	}
}
