/*
 * Holds one static AMap location client and one static target context for the whole process.
 * initLocation builds the client with the default options and a listener that forwards each result
 * to the registered DDLocationGaodeContext. The start and stop methods drive that client, so
 * initLocation must come first, and destroyLocation ends it. isLocationSucc and parseLocInfo turn
 * an AMapLocation into a success flag and a DDLocationInfo bean.
 */
package com.alsavo.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alsavo.map.bean.DDLocationInfo;

public class DDLocationGaodeUtil {
	/**
	 * Null until initLocation runs and again after destroyLocation. startLocation and stopLocation
	 * use it without checking.
	 */
	private static AMapLocationClient locationClient;
	private static DDLocationGaodeContext locContext;

	/**
	 * 20 * 1000 = 20000 ms, so in continuous mode a new fix is asked for every 20 seconds.
	 */
	private static final int UPDATAE_INTERVAL = 20 * 1000;

	public static void initLocation(Context context) {
		locationClient = new AMapLocationClient(context);
		locationClient.setLocationOption(getDefaultOption());
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation loc) {
				// Results that arrive before any context is registered are dropped.
				if (locContext != null) {
					locContext.onLocationCallback(loc);
				}
			}
		});
	}

	/**
	 * 为定位服务设置上下文
	 * 
	 * @param locContext
	 *            上下文环境
	 */
	public static void setLocationContext(DDLocationGaodeContext locContext) {
		DDLocationGaodeUtil.locContext = locContext;
	}

	/**
	 * 启动定位
	 */
	public static void startLocation() {
		locationClient.startLocation();
	}

	public static void startLocation(DDLocationGaodeContext.OnLocationCallback callback) {
		// With no registered context the callback is dropped, but locating still starts.
		if (locContext != null) {
			locContext.setLocationCallback(callback);
		}
		locationClient.startLocation();
	}

	/**
	 * Drops the callback that startLocation(callback) kept in the context.
	 */
	public static void removeLocationCallback() {
		if (locContext != null) {
			locContext.setLocationCallback(null);
		}
	}

	/**
	 * 停止定位
	 */
	public static void stopLocation() {
		locationClient.stopLocation();
	}

	/**
	 * 销毁
	 */
	public static void destroyLocation() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}

	}

	/**
	 * 清除定位数据
	 */
	public static void clearLocationData() {
		if (locContext != null) {
			// Sends a null result, so the context passes null to its custom callback and reports
			// an error to its URI callback. The client itself is left running.
			locContext.onLocationCallback(null);
		}
	}

	/**
	 * 设置定位参数
	 */
	private static AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		/**
		 * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		 */
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		/**
		 * 设置返回地址信息
		 */
		option.setNeedAddress(true);
		/**
		 * 设置持续定位，不只定位一次
		 */
		option.setOnceLocation(false);
		/**
		 * 设置强制刷新WIFI
		 */
		option.setWifiScan(true);
		/**
		 * 定位间隔，单位是毫秒
		 */
		option.setInterval(UPDATAE_INTERVAL);
		/**
		 * 设置不优先使用GPS
		 */
		option.setGpsFirst(false);
		/**
		 * 设置是否开启缓存
		 */
		option.setLocationCacheEnable(true);

		option.setOnceLocationLatest(false);
		return option;
	}

	/**
	 * 定位是否成功
	 */
	public static boolean isLocationSucc(AMapLocation location) {
		if (location == null) {
			return false;
		}
		// In AMap, error code 0 marks a successful fix.
		return location.getErrorCode() == 0;
	}

	/**
	 * 解析地址信息
	 */
	public static DDLocationInfo parseLocInfo(AMapLocation loc) {
		if(loc == null){
			return null;
		}
		DDLocationInfo infos = null;
		// A non-zero error code returns null, the same as null input, so callers cannot tell the
		// two cases apart.
		if (loc.getErrorCode() == 0) {
			infos = new DDLocationInfo();
			infos.setLatitude(loc.getLatitude());
			infos.setLongitude(loc.getLongitude());
			infos.setAddStr(loc.getAddress());
			infos.setCountry(loc.getCountry());
			infos.setProvince(loc.getProvince());
			infos.setCity(loc.getCity());
			infos.setCityCode(loc.getCityCode());
			infos.setDistrict(loc.getDistrict());
			infos.setTime(loc.getTime());
		}
		return infos;
	}

}
