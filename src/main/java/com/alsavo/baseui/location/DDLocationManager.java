/*
 * Keeps the device's last known latitude, longitude and address in the shared settings store and
 * refreshes them through DDMap. Each successful fix writes the three values as strings, and the
 * getters read them back. getLocationInfo also passes a fresh fix to a listener. Callers always
 * receive the stored values, so a fix that has not arrived yet is seen only by later calls.
 */
package com.alsavo.baseui.location;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.v3.listener.DDSyncObtainDataListener;
import com.alsavo.map.api.DDMap;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DDLocationManager{
	
	/**
	 * Starts a location request whose only effect is to overwrite the stored latitude, longitude
	 * and address; on failure the stored values stay as they were.
	 */
	private static void resetLocation() {
		DDMap.location(DDApplication.getApp(), new DDLocationListener() {
			
			@Override
			public void onLocationFail(String result) {
				
			}
			
			@Override
			public void onGetLocation(DDLocationInfo location) {
				String lat = String.valueOf(location.getLatitude());
				String lon = String.valueOf(location.getLongitude());
				String addStr = location.getAddStr();
				DDSettingSharePreference.getSp().setLocLat(lat);
				DDSettingSharePreference.getSp().setLocLon(lon);
				DDSettingSharePreference.getSp().setLocAddress(addStr);
			}
		});
	}
	
	public static String getLocationInfo(final DDSyncObtainDataListener listener) {
		// The returned JSON (keys lng, lat, address) is built from these values, read before the
		// new request starts, so it never reflects this call's fix. The listener later gets the
		// same JSON shape built from the fresh fix, or the failure reason.
		String lon = DDSettingSharePreference.getSp().getLocLon();
		String lat = DDSettingSharePreference.getSp().getLocLat();
		String address = DDSettingSharePreference.getSp().getLocAddress();
		JSONObject result = new JSONObject();
		DDMap.location(DDApplication.getApp(), new DDLocationListener() {

			@Override
			public void onGetLocation(DDLocationInfo location) {
				String lat = String.valueOf(location.getLatitude());
				String lon = String.valueOf(location.getLongitude());
				String addStr = location.getAddStr();
				DDSettingSharePreference.getSp().setLocLat(lat);
				DDSettingSharePreference.getSp().setLocLon(lon);
				DDSettingSharePreference.getSp().setLocAddress(addStr);
				if(listener != null){
					try {
						JSONObject json = new JSONObject();
						json.put("lng", lon);
						json.put("lat", lat);
						json.put("address", addStr);
						listener.onObtainData(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLocationFail(String reason) {
				if(listener != null)listener.onObtainFail(reason);
			}
		});
		try {
			result.put("lng", lon);
			result.put("lat", lat);
			result.put("address", address);
			return result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON throws, so callers must cope with an empty string.
		return "";
	}
	
	/**
	 * 获取坐标点
	 */
	public static String getLocationPoint() {
		// Builds "lat,lon" from the stored values, for example "30.5,114.3"; if either is empty it
		// starts a refresh and returns "0,0" instead.
		String lon = DDSettingSharePreference.getSp().getLocLon();
		String lat = DDSettingSharePreference.getSp().getLocLat();
		if(TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)){
			resetLocation();
			return "0,0";
		}
		StringBuffer result = new StringBuffer();
		result.append(lat).append(",").append(lon);
		return result.toString();
	}
	
	public static String geLongitude(){
		// Starts a refresh, then reads the stored value; if the callback has not run yet, this is
		// the earlier value.
		resetLocation();
		return DDSettingSharePreference.getSp().getLocLon();
	}

	public static String getLatitude() {
		resetLocation();
		return DDSettingSharePreference.getSp().getLocLat();
	}

}
