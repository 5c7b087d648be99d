package com.alsavo.map.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.map.bean.DDLocationInfo;

public class DDLocationUtils {
	
	/**
	 * 路线详情类型
	 * drive : 驾车路线
	 * bus : 公交路线
	 * walk : 步行路线
	 * ride : 骑行路线
	 */
	public static enum ROUTE_MODE{
		/**
		 * Each constant carries the lowercase string that getMode() returns.
		 */
		DRIVE("drive"),WALK("walk"),BUS("bus"),RIDE("ride");
		
		private final String value;
		
		private ROUTE_MODE(String mode){
			this.value = mode;
		}
		
		public String getMode(){
			return value;
		}
	}

	public static void goToBaiduDriveRoute(Context context,final DDLocationInfo end) {
		goToBaiduDriveRoute(context,null,end);
	}

	public static void goToBaiduDriveRoute(Context context,final DDLocationInfo start,final DDLocationInfo end) {
		StringBuilder sb = getBaiduUriBuilder(start, end);
		// The builder returns null only when both start and end are null, so that case opens
		// nothing.
		if(null == sb)return;
		sb.append("&mode=driving");
		goToBaiduRoute(context, sb.toString());
	}

	public static void goToBaiduBikeRoute(Context context,final DDLocationInfo end) {
		goToBaiduBikeRoute(context,null,end);
	}

	public static void goToBaiduBikeRoute(Context context,final DDLocationInfo start, final DDLocationInfo end) {
		StringBuilder sb = getBaiduUriBuilder(start, end);
		if(null == sb)return;
		sb.append("&mode=riding");
		goToBaiduRoute(context, sb.toString());
	}

	public static void goToBaiduWalkingRoute(Context context,final DDLocationInfo end) {
		goToBaiduWalkingRoute(context,null,end);
	}

	public static void goToBaiduWalkingRoute(Context context,final DDLocationInfo start, final DDLocationInfo end) {
		StringBuilder sb = getBaiduUriBuilder(start, end);
		if(null == sb)return;
		sb.append("&mode=walking");
		goToBaiduRoute(context, sb.toString());
	}

	public static void goToBaiduTransitRoute(Context context,final DDLocationInfo end) {
		goToBaiduTransitRoute(context,null,end);
	}

	public static void goToBaiduTransitRoute(Context context,final DDLocationInfo start,final DDLocationInfo end) {
		StringBuilder sb = getBaiduUriBuilder(start, end);
		if(null == sb)return;
		// Unlike the other modes, transit adds several fixed extra query parameters, which are
		// passed through as written.
		sb.append("&mode=transit&sy=3&index=0&target=1");
		goToBaiduRoute(context, sb.toString());
	}

	/**
	 * The Intent carries only the URI and no action, so Android resolves it by the URI scheme. If
	 * no app handles it, startActivity throws ActivityNotFoundException to the caller.
	 */
	private static void goToBaiduRoute(Context context,String uri){
		Intent intent = new Intent();
		intent.setData(Uri.parse(uri));
		context.startActivity(intent);
	}
	
	/**
	 * 构造uri,不指定mode模式；起点和终点都为空时返回null
	 */
	private static StringBuilder getBaiduUriBuilder(final DDLocationInfo start,final DDLocationInfo end){
		StringBuilder sb = new StringBuilder(
				"baidumap://map/direction?");
		// Stays true until a parameter is written. It decides whether destination needs a leading
		// "&" and whether to return null.
		boolean flag = true;
		if(null!=start){
			String start_location = start.getLatitude() + "," + start.getLongitude();;
			sb.append("origin=" + start_location);
			flag=false;
		}
		if(null!=end){
			if(!flag)sb.append("&");
			String end_location = end.getLatitude() + "," + end.getLongitude();;
			sb.append("destination=" + end_location);
			flag=false;
		}
		// The caller's null check relies on this result when both start and end are null.
		if(flag)return null;
		return sb;
	}
	
	
	
	public static void goToGaodeDriveRoute(Context context,final DDLocationInfo end){
		goToGaodeDriveRoute(context,null,end);
	}

	/**
	 * If start location is null, no start coordinates are passed.
	 */
	public static void goToGaodeDriveRoute(Context context, final DDLocationInfo start, final DDLocationInfo end) {
		// The check must come before the builder, because getGaodeUriBuilder dereferences end
		// without testing it.
		if(null==end)return;
		StringBuilder sb = getGaodeUriBuilder(start, end);
		// The four Gaode-style methods differ only in the value of t (0, 3, 2 or 1).
		sb.append("&dev=0").append("&t=0");
		goToGaodeRoute(context, sb.toString());
	}

	public static void goToGaodeBikeRoute(Context context,final DDLocationInfo end){
		goToGaodeBikeRoute(context,null,end);
	} 

	public static void goToGaodeBikeRoute(Context context, final DDLocationInfo start, final DDLocationInfo end) {
		if(null==end)return;
		StringBuilder sb = getGaodeUriBuilder(start, end);
		sb.append("&dev=0").append("&t=3");
		goToGaodeRoute(context, sb.toString());
	}

	public static void goToGaodeWalkingRoute(Context context,final DDLocationInfo end){
		goToGaodeWalkingRoute(context,null,end);
	}

	public static void goToGaodeWalkingRoute(Context context, final DDLocationInfo start, final DDLocationInfo end) {
		if(null==end)return;
		StringBuilder sb = getGaodeUriBuilder(start, end);
		sb.append("&dev=0").append("&t=2");
		goToGaodeRoute(context, sb.toString());
	}

	public static void goToGaodeTransitRoute(Context context,final DDLocationInfo end){
		goToGaodeTransitRoute(context,null,end);
	}

	public static void goToGaodeTransitRoute(Context context, final DDLocationInfo start, final DDLocationInfo end) {
		if(null==end)return;
		StringBuilder sb = getGaodeUriBuilder(start, end);
		sb.append("&dev=0").append("&t=1");
		goToGaodeRoute(context, sb.toString());
	}

	private static StringBuilder getGaodeUriBuilder(final DDLocationInfo start,final DDLocationInfo end){
		StringBuilder sb = new StringBuilder(
				"amapuri://route/plan/?sourceApplication=alsavo");
		if(null!=start){
			sb.append("&slat=");
			sb.append(start.getLatitude());
			sb.append("&slon=");
			sb.append(start.getLongitude());
		}
		sb.append("&dlat=").append(end.getLatitude()).append("&dlon=").append(end.getLongitude());
		return sb;
	}

	private static void goToGaodeRoute(Context context,String url){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.parse(url);
		i.setData(uri);
		context.startActivity(i);
	}
	
	
	public static void goToTencentDriveRoute(Context context, final DDLocationInfo end) {
		goToTencentRoute(context,"drive",end);
	}

	public static void goToTencentWalkingRoute(Context context,final DDLocationInfo end) {
		goToTencentRoute(context,"walk",end);
	}

	public static void goToTencentTransitRoute(Context context, final DDLocationInfo end) {
		goToTencentRoute(context,"bus",end);
	}

	private static void goToTencentRoute(Context context, String mode,final DDLocationInfo end){
		StringBuilder sb = new StringBuilder("qqmap://map/routeplan?type=").append(mode).append("&from=")
		.append("&fromcoord=");
		// The launch happens only when end has a non-empty address string. Otherwise the method
		// returns and nothing opens.
		if (!TextUtils.isEmpty(end.getAddStr())) {
			sb.append("&to=" + Uri.encode(end.getAddStr())).append("&tocoord=" + end.getLatitude()).append("," + end.getLongitude())
			.append("&coord_type=2&policy=0&referer=alsavo");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
			context.startActivity(i);
		}
	}
	

	/**
	 * Takes longitude first, then latitude. It returns null when the converter returns null or an
	 * array whose length is not 2. Otherwise the two elements are passed to DDLocationInfo in the
	 * order the converter returned them.
	 */
	public static DDLocationInfo bd09_To_Gcj02(double lng,double lat){
		double[] latLng = CoodinateCovertor.bd09_To_Gcj02(lng, lat);
		if (null != latLng && latLng.length==2) {
			return new DDLocationInfo(latLng[0], latLng[1]);
		}
		return null;
	}
	
	

}
