package com.alsavo.map.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.map.R;
import com.alsavo.map.bean.DDLatLngBean;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.callback.DDLocationListener;
import com.alsavo.map.callback.DDLocationRangeListener;
import com.alsavo.map.callback.OnMapGetMapCallback;
import com.alsavo.map.viewholder.DDMapViewHolder;

import java.util.HashMap;
import java.util.Map;

public class DDMap {
	/**
	 * Manifest meta-data names read by isMapKeyEmpty; location is refused only when both are
	 * empty.
	 */
	private static final String BAIDU_KEY = "com.baidu.lbsapi.API_KEY";
	private static final String GAODE_KEY = "com.amap.api.v2.apikey";

	/*****
	 *  获取定位的uri
	 */
	private static final String URI_MAP_LOCATION = "alsavo://map/location";
	/*****
	 *  目标地点是否在当前定位范围
	 */
	private static final String URI_MAP_TARGET_LOCATION_RANGE = "alsavo://map/target_location_range";
	/*****
	 *  拿到地图视图的uri
	 */
	private static final String URI_MAP_GET_MAP_VIEW = "alsavo://map/get_map";
	/****
	 *  地理位置反编码
	 */
	private static final String URI_MAP_GEO_CODER_REVERSE = "alsavo://map/geo_coder_reverse";
	/*****
	 *  地理位置建议检索
	 */
	private static final String URI_MAP_SUGGESTION_SEARCH = "alsavo://map/suggestion_search";

	/*****
	 *  获取定位
	 */
	public static void location(final Context context, final DDLocationListener getLocation) {
		// Fails fast without dispatching when neither key is set, and returns quietly if there is
		// no listener to tell.
		if (isMapKeyEmpty(context)) {
            if(null == getLocation){
                return;
            }
			getLocation.onLocationFail(context.getString(R.string.alsavo_string_393, "KEY"));
			return;
		}
		try {
			// The success result is cast to DDLocationInfo, so any other result type throws inside
			// the callback.
			DDUriController.openUri(context, URI_MAP_LOCATION, new DDUriCallback() {
				@Override
				public void error(DDException e) {
					if(null != getLocation){
						getLocation.onLocationFail(e.getMessage());
					}
				}

				@Override
				public void success(Object obj) {
					if(null != getLocation){
						getLocation.onGetLocation((DDLocationInfo) obj);
					}
				}
			});
		} catch (Exception e) {
			if (null != getLocation) {
				// Exceptions thrown while dispatching are reported with a fixed message rather
				// than the exception's own text.
				getLocation.onLocationFail(context.getString(R.string.alsavo_string_394));
			}
		}
	}

	/**
	 * The parameters are sent as "latitude", "longitude" and "distance". With no try/catch here,
	 * dispatch exceptions reach the caller.
	 */
	public static void locationRange(final Context context, String lat, String lng, String radius, final DDLocationRangeListener mrListener) {
        Map<String, String> params = new HashMap<>();
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("distance", radius);
		DDUriController.openUri(context, DDUriBuilder.builder(URI_MAP_TARGET_LOCATION_RANGE, (HashMap) params), new DDUriCallback() {
			@Override
			public void error(DDException e) {
				if(null != mrListener){
					mrListener.onLocationRangeFail(e.getMessage());
				}
			}

			@Override
			public void success(Object obj) {
				if(null != mrListener){
					// The success result is expected to be a Boolean telling whether the target is
					// in range.
					mrListener.onLocationRange((Boolean) obj);
				}
			}
		});

	}

	/*****
	 *  拿到地图视图
	 */
	public static void getMap(final Context context, final OnMapGetMapCallback getMapCallback) {
		// Dispatched without a callback, so the result is taken from the return value. Null or any
		// other type goes to onFail.
		Object obj = DDUriController.openUri(context, URI_MAP_GET_MAP_VIEW);
		if (obj instanceof DDMapViewHolder) {
			if (null != getMapCallback) {
				getMapCallback.onSuccess((DDMapViewHolder) obj);
			}
		} else {
			if (null != getMapCallback) {
				// onFail receives the DDException class from the commons.v3 package, not the one
				// imported for the URI callbacks.
				getMapCallback.onFail(new com.alsavo.commons.v3.exception.DDException(context.getString(R.string.alsavo_string_395)));
			}
		}

	}

	/*****
	 *  地理位置反编码
	 *
	 * @param latLngBean：经纬度bean
	 * @param callback：回调
	 */
	public static void reverseGeoCoder(Context context, DDLatLngBean latLngBean, DDUriCallback callback) {
		// A null bean reports an error only when a callback exists; with no callback nothing is
		// logged or reported.
		if (null != latLngBean) {
			// The coordinates are passed on as strings, so latitude 39.9 becomes "39.9".
			reverseGeoCoder(context, String.valueOf(latLngBean.latitude), String.valueOf(latLngBean.longitude),callback);
		}else {
			//  错误回调
			if(null != callback){
				//  打印
				MLog.log("地理位置反编码失败：\n" +
	                    "latLngBean为空!!!");
				callback.error(new DDException(context.getString(R.string.alsavo_string_134)));
			}
		}
	}

	/*****
	 *  地理位置反编码
	 *
	 * @param lat
	 * @param lng
	 * @param callback
     */
	public static void reverseGeoCoder(Context context, String lat, String lng, DDUriCallback callback) {
		// Both coordinates are put even when null, unlike suggestionSearch, which leaves empty
		// ones out.
		Map<String, String> params = new HashMap<>();
		params.put("latitude", lat);
		params.put("longitude", lng);
		DDUriController.openUri(context, DDUriBuilder.builder(URI_MAP_GEO_CODER_REVERSE, (HashMap) params), callback);
	}

	/*****
	 *  根据关键字进行建议检索
	 * @param key
	 * @param callback
     */
	public static void suggestionSearch(Context context, String key, final DDUriCallback callback){
        // Passing null coordinates makes the search send only the keyword.
        suggestionSearch(context, null, null, key, callback);
	}

	public static void suggestionSearch(Context context, String lat, String lng, String key, final DDUriCallback callback){
		Map<String, String> params = new HashMap<>();
		// An empty or null coordinate is left out rather than sent as an empty value.
		if (!TextUtils.isEmpty(lat)){
			params.put("latitude", lat);
		}
		if (!TextUtils.isEmpty(lng)){
			params.put("longitude", lng);
		}
		// The keyword is always put, even when it is null or empty.
		params.put("keyword", key);
		DDUriController.openUri(context, DDUriBuilder.builder(URI_MAP_SUGGESTION_SEARCH, (HashMap) params),callback);
	}

	/*****
	 * 地图选点，使用默认黑色
	 * @param locationListener
	 */
	public static void openMap(final Context context, final DDLocationListener locationListener) {
		// Defaults the theme color to black.
		openMap(context, "#000000", locationListener);
	}

	/*****
	 *  地图选点
	 * @param color：uri需要utf8转码，否则#以后的部分会截掉，导致无法解析。
	 * @param locationListener
	 */
	public static void openMap(final Context context, final String color, final DDLocationListener locationListener) {
		try {
			Map<String, String> params = new HashMap<>();
			params.put("themeColor", DDStringUtils.utf8EncodeNoCheck(color));

			// This picker URI is written inline rather than kept with the constants above.
			DDUriController.openUri(context, DDUriBuilder.builder("alsavo://map/openmap", (HashMap) params), new DDUriCallback() {
				@Override
				public void error(DDException e) {
					if (null != locationListener) {
						locationListener.onLocationFail(e.getMessage());
					}
				}

				@Override
				public void success(Object obj) {
					if (null != locationListener) {
						locationListener.onGetLocation((DDLocationInfo) obj);
					}
				}
			});
		} catch (Exception e) {
			if (null != locationListener) {
				// As in location, dispatch exceptions reach the listener as a fixed message.
				locationListener.onLocationFail(context.getString(R.string.alsavo_string_394));
			}
			return;
		}
	}


	/*****
	 *  打开地图，定位到指定地点
	 * @param context：上下文
	 * @param lat：纬度
	 * @param lng：经度
     */
	public static void openMap(final Context context,double lat, double lng){
        // Defaults the theme color to black.
        openMap(context, lat, lng, "#000000");
    }

	/*****
	 *  打开地图，定位到指定地点，使用指定颜色
	 * @param context：上下文
	 * @param lat：纬度
	 * @param lng：经度
	 * @param color：颜色
     */
	public static void openMap(final Context context, double lat, double lng, final String color){
		try {
			Map<String, String> params = new HashMap<>();
			params.put("latitude", String.valueOf(lat));
			params.put("longitude", String.valueOf(lng));
			params.put("themeColor", DDStringUtils.utf8EncodeNoCheck(color));

			// This overload only opens the map at the given point: no listener is involved, so
			// nothing is reported back.
			DDUriController.openUri(context, DDUriBuilder.builder("alsavo://map/openmap", (HashMap)params), params);
		} catch (Exception e) {
			// Failures here are only logged, and the caller gets no signal.
			MLog.log("打开地图失败");
			return;
		}
	}

	/**
	 * 检查地图key是否为空
	 *
	 * @param context
	 * @return 百度和高德的key都为空时返回true
	 */
	public static boolean isMapKeyEmpty(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Missing package info or missing meta-data counts as empty, so the method returns
			// true.
			if (appInfo != null && appInfo.metaData != null) {
				String baidu_key = appInfo.metaData.getString(BAIDU_KEY);
				String gaode_key = appInfo.metaData.getString(GAODE_KEY);
				// True only when both keys are empty. For example, a Baidu key with no Gaode key
				// gives false.
				return TextUtils.isEmpty(baidu_key) && TextUtils.isEmpty(gaode_key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Also reached when the package lookup fails, so an unreadable manifest counts as having
		// no key.
		return true;
	}
}
