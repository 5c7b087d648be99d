/*
 * Starts a route to a destination in Tencent, Baidu or Gaode maps, with the app chosen by which
 * route method is called. Each route method first runs parseData, which turns the map's
 * "destination" JSON string into a location, and does nothing if that returns null. The "mode"
 * entry then picks a drive, transit or ride launcher, and an empty or unmatched mode falls through
 * to walking. Tencent and Gaode walking convert the coordinates from BD-09 to GCJ-02 before
 * launching, while the other launches get the parsed coordinates unchanged.
 */
package com.alsavo.map;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.map.bean.DDLocationInfo;
import com.alsavo.map.utils.DDLocationUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*****
 *  导航上下文
 */
public class DDNavigatorContext implements DDUriContext {

    /**
     * Returns null for every uri, so all the work happens in the named route methods.
     */
    @Override
    public Object openUri(DDContext ddContext, Uri uri, DDUriCallback ddUriCallback, Object o) {
        return null;
    }

    /*****
     *  参数：destination={lat, lng, address}（必填参数：lat,lng ; 非必填：address），mode：驾车、公交、骑行，其他为步行
     *  返回：无
     */
    public void tencent_route(DDContext ddContext, Map<String, Object> map, DDUriCallback ddUriCallback, Object o) {
        //  启动腾讯地图导航
        DDLocationInfo locationInfo = parseData(map);
        // A null here means parseData found no map, no destination or unusable coordinates, and
        // the method ends without any callback.
        if(null != locationInfo){
            // The cast assumes "mode" holds a String; any other value type throws
            // ClassCastException here.
            String navi_mode = (String) map.get("mode");
            // A missing or empty mode skips every branch and goes straight to walking.
            if(!TextUtils.isEmpty(navi_mode)){
                //  驾车导航
                if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.DRIVE.getMode())){
                    //  启动腾讯驾车导航
                    DDLocationUtils.goToTencentDriveRoute(ddContext.mContext, locationInfo);
                    // The return keeps a driving request from also reaching the walking launch
                    // below.
                    return;
                }
                //  公交导航
                else if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.BUS.getMode())){
                    //  启动腾讯公交导航
                    DDLocationUtils.goToTencentTransitRoute(ddContext.mContext, locationInfo);
                    return;
                }
                //  骑行导航
                else if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.RIDE.getMode())){
                    //  骑行使用下面的步行导航
                }
            }
            //  步行导航：先将百度坐标系(BD-09)转换为国测局坐标系(GCJ-02)
            DDLocationInfo gcj02 = DDLocationUtils.bd09_To_Gcj02(locationInfo.getLongitude(), locationInfo.getLatitude());
            // The converted location is built only from longitude and latitude, so the parsed
            // address is copied onto it.
            gcj02.setAddStr(locationInfo.getAddStr());
            // Tencent has no ride launcher here, so both ride and unmatched modes arrive at this
            // walking launch.
            DDLocationUtils.goToTencentWalkingRoute(ddContext.mContext, gcj02);
        }
    }

    /*****
     *  参数：destination={lat, lng, address}（必填参数：lat,lng ; 非必填：address），mode：驾车、公交、骑行，其他为步行
     *  返回：无
     */
    public void baidu_route(DDContext ddContext, Map<String, Object> map, DDUriCallback ddUriCallback, Object o) {
        //  启动百度地图导航
        DDLocationInfo locationInfo = parseData(map);
        // As with Tencent, a null location ends the call silently.
        if(null != locationInfo){
            String navi_mode = (String) map.get("mode");
            if(!TextUtils.isEmpty(navi_mode)){
                //  驾车导航
                if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.DRIVE.getMode())){
                    //  启动百度驾车导航
                    DDLocationUtils.goToBaiduDriveRoute(ddContext.mContext, locationInfo);
                    return;
                }
                //  公交导航
                else if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.BUS.getMode())){
                    //  启动百度公交导航
                    DDLocationUtils.goToBaiduTransitRoute(ddContext.mContext, locationInfo);
                    return;
                }
                //  骑行导航
                else if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.RIDE.getMode())){
                    //  启动百度骑行导航
                    DDLocationUtils.goToBaiduBikeRoute(ddContext.mContext, locationInfo);
                    // Unlike Tencent, Baidu has its own ride launcher, and its walking launch
                    // below uses the parsed coordinates without conversion.
                    return;
                }
            }
            //默认步行导航
            //  启动百度步行导航
            DDLocationUtils.goToBaiduWalkingRoute(ddContext.mContext, locationInfo);
        }
    }

    /*****
     *  参数：destination={lat, lng, address}（必填参数：lat,lng ; 非必填：address），mode：驾车、公交、骑行，其他为步行
     *  返回：无
     */
    public void gaode_route(DDContext ddContext, Map<String, Object> map, DDUriCallback ddUriCallback, Object o) {
        //  启动高德地图导航
        DDLocationInfo locationInfo = parseData(map);
        // As with the other providers, a null location ends the call silently.
        if(null != locationInfo){
            String navi_mode = (String) map.get("mode");
            if(!TextUtils.isEmpty(navi_mode)){
                //  驾车导航
                if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.DRIVE.getMode())){
                    //  启动高德驾车导航
                    DDLocationUtils.goToGaodeDriveRoute(ddContext.mContext, locationInfo);
                    return;
                }
                //  公交导航
                else if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.BUS.getMode())){
                    //  启动高德公交导航
                    DDLocationUtils.goToGaodeTransitRoute(ddContext.mContext, locationInfo);
                    return;
                }
                //  骑行导航
                else if(navi_mode.equals(DDLocationUtils.ROUTE_MODE.RIDE.getMode())){
                    //  启动高德骑行导航
                    DDLocationUtils.goToGaodeBikeRoute(ddContext.mContext, locationInfo);
                    // Only Gaode walking converts coordinates; drive, transit and ride get the
                    // parsed location as is.
                    return;
                }
            }
            //默认步行导航
            //  启动高德步行导航，先将百度坐标系(BD-09)转换为国测局坐标系(GCJ-02)
            DDLocationInfo gcj02 = DDLocationUtils.bd09_To_Gcj02(locationInfo.getLongitude(), locationInfo.getLatitude());
            // The conversion takes only longitude and latitude, so the address has to be copied
            // across.
            gcj02.setAddStr(locationInfo.getAddStr());
            DDLocationUtils.goToGaodeWalkingRoute(ddContext.mContext, gcj02);
        }
    }

    /*****
     *  解析数据
     */
    private DDLocationInfo parseData(Map<String, Object> map){
        // A null or empty map returns null at the bottom without any log.
        if(null != map && map.size() > 0){
            // "destination" must be a JSON string whose "lat" and "lng" are required and whose
            // "address" is optional.
            String dest_JsonStr = (String) map.get("destination");
            // -1 marks a coordinate that was not parsed, so a real latitude or longitude of
            // exactly -1 is rejected as well.
            double lat = -1;
            double lng = -1;
            //  终点数据
            DDLocationInfo locationInfo = new DDLocationInfo();
            if(!TextUtils.isEmpty(dest_JsonStr)){
                //  解析终点数据
                JSONObject json = null;
                try {
                    json = new JSONObject(dest_JsonStr);
                    // getString throws JSONException when the key is absent, which ends parsing
                    // and lands in the catch.
                    String s_lat = json.getString("lat");
                    if(!TextUtils.isEmpty(s_lat)){
                        lat = Double.parseDouble(s_lat);
                    }
                    String s_lng = json.getString("lng");
                    if(!TextUtils.isEmpty(s_lng)){
                        lng = Double.parseDouble(s_lng);
                    }
                    // The address is read last, so a missing address is caught here after both
                    // coordinates are set. For example, {"lat":"39.9","lng":"116.4"} still returns
                    // a location, just without an address.
                    locationInfo.setAddStr(json.getString("address"));
                } catch (JSONException | NumberFormatException e) {
                    // The failure is only printed, and whatever parsed before it is kept. A
                    // malformed "lng" leaves lng at -1, so the check below returns null.
                    e.printStackTrace();
                }
            }
            //  检查经纬度数是否合理
            if(lat != -1 && lng != -1) {
                locationInfo.setLatitude(lat);
                locationInfo.setLongitude(lng);
                return locationInfo;
            }else {
                Log.d("DDNavigatorContext", "baidu_navi:latitude or longitude invalid!!");
                return null;
            }
        }
        return null;
    }
}
