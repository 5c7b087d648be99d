/*
 * A map page that shows a given point, lets the user pick a point, or locates the device,
 * depending on the map_mode argument. initDatas centres the map on the supplied coordinates or a
 * default and calls initMap, which creates the map, marker icon and geocoder once and starts
 * locating in location or route mode. Location results and map taps are stored in DDMapPageUtils,
 * and reverse-geocode results redraw the single marker and the address text. The page's lifecycle
 * calls are forwarded to the MapView, and onDestroy releases the location client and the geocoder.
 */
package com.alsavo.map.page;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDAarUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.map.page.utils.DDMapPageUtils;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;

public class DDPageBaiduMap extends DDPage implements OnGetGeoCoderResultListener, BDLocationListener {
    /**
     * Menu id under which the submit text button is registered; onMenuClick matches it.
     */
    private static final int MENU_SUBMIT = 1000; // 提交
    /**
     * Default centre, used when either supplied coordinate is missing or negative.
     */
    protected static final double DEFAULT_LATITUDE = 39.908634;
    protected static final double DEFAULT_LONGITUDE = 116.397483;
    protected static final int MAP_ZOOM_LEVEL = 15;

    public DDPageBaiduMap(DDViewContext context, DDViewGroup parentView, DDConfigPage page) {
        super(context, parentView, page);
        // Without the DDMapBaidu aar only a toast is shown: initDatas and initMap never run, so
        // mapManager and geocoder stay null.
        boolean isSupprot = DDAarUtils.contains("DDMapBaidu");
        if (isSupprot) initDatas(context);
        else DDToast.showToast(mContext, R.string.alsavo_string_716);
    }

    public DDPageBaiduMap(DDViewContext context, DDViewGroup parentView) {
        this(context, parentView, null);
    }

    protected void initDatas(DDViewContext context) {
        myMapMode = context.getStringArgument("map_mode");
        String latStr = context.getStringArgument("latitude");
        // Text that is not numeric makes parseDouble throw NumberFormatException; nothing here
        // catches it.
        if (!TextUtils.isEmpty(latStr)) mDataLat = Double.parseDouble(latStr);
        String lngStr = context.getStringArgument("longitude");
        if (!TextUtils.isEmpty(lngStr)) mDataLng = Double.parseDouble(lngStr);
        mDataAddress = context.getStringArgument("title");
        LatLng latLng = null;
        // Missing values stay at the -1 sentinel, so both must be supplied; a negative real
        // coordinate also falls back to the default, e.g. latitude 30.5 with longitude -90.
        if (mDataLat >= 0 && mDataLng >= 0) {
            latLng = new LatLng(mDataLat, mDataLng);
        } else {
            latLng = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
        }
        initMap(latLng);
        TextView submitButton = new TextView(mContext);
        submitButton.setTextSize(16);
        submitButton.setTextColor(0xffffffff);
        submitButton.setText(R.string.alsavo_string_76);
        int dip5 = DDScreenUtils.toDip(15);
        submitButton.setPadding(dip5, 0, dip5, 0);
        // The button is registered under MENU_SUBMIT, so taps on it arrive in onMenuClick.
        addActionBarCustomerMenu(MENU_SUBMIT, submitButton);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            case MENU_SUBMIT:
                // Submit only closes the page; a location fix or a tapped point is already stored in
                // DDMapPageUtils when received.
                if (mActivity != null && !mActivity.isFinishing()) mActivity.finish();
                break;
            // Unlike submit, this id drops the stored location before closing, so the caller gets
            // no point from this page.
            case -1000:
                DDMapPageUtils.clearLocationData();
                if (mActivity != null && !mActivity.isFinishing()) mActivity.finish();
                break;
        }
    }

    @Override
    protected View getPageView(Context context) {
        rootView = DDApplication.getView(context, R.layout.baidu_map_layout);
        mMapView = (MapView) rootView.findViewById(R.id.location_map);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.location_layout);
        btnLocation = (ImageView) rootView.findViewById(R.id.btn_location);
        mMapView = (MapView) rootView.findViewById(R.id.location_map);
        tvAddress = (TextView) rootView.findViewById(R.id.location_address);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) locationLayout.getLayoutParams();
        // When the layout gives no params, a full-width, wrap-content FrameLayout params is used
        // before the margin is set.
        params = (params == null) ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) : params;
        params.topMargin = getActionBarHeight() + DDScreenUtils.toDip(20);
        locationLayout.setLayoutParams(params);
        return rootView;
    }

    @Override
    public void initPage() {
        // DDPage makes its bar after the page view (whose bar height was 0): the address panel moves below it now, and
        // the bar takes the theme colour, on which its title and the white submit button read.
        ((FrameLayout.LayoutParams) locationLayout.getLayoutParams()).topMargin += getActionBarHeight();
        if (getActionBarView() != null) {
            setActionBarBgColor(new DDColor(getThemeColor()));
            setActionBarTitleColor(Color.WHITE);
        }
    }

    /**
     * 初始化地图并显示指定点
     *
     * @param latLng
     */
    protected void initMap(LatLng latLng) {
        // The setup runs once; later calls only recentre, reattach the click listeners and may
        // start locating again.
        if (mapManager == null) {
            mapManager = mMapView.getMap();
            mapManager.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            bdPoint = BitmapDescriptorFactory.fromResource(R.drawable.dd_map_gcoding);
            geocoder = GeoCoder.newInstance();
            geocoder.setOnGetGeoCodeResultListener(this);

        }
        mMapView.showScaleControl(false);
        if (latLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(MAP_ZOOM_LEVEL);
            mapManager.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // The address panel shows a grey placeholder until onGetReverseGeoCodeResult answers.
            getAddress(latLng);
        }
        initMapClickListener();
        // show_map mode only displays the point and never creates a location client.
        if (TextUtils.equals(myMapMode, "location") || TextUtils.equals(myMapMode, "route")) {
            initLocation();
        }
    }

	/* ************************************定位相关************************************ */

    private static LocationClient mLocationClient;
    private static LocationClientOption mOption;
    /**
     * Guards requestLocation, so the locate button does nothing until initLocation has run.
     */
    private boolean isLocationEnabled = false;

    private void initLocation() {
        mapManager.setMyLocationEnabled(true);
        mOption = new LocationClientOption();
        mOption.setOpenGps(false);// 是否打开GPS
        mOption.setIsNeedAddress(true);
        // bd09ll asks for Baidu latitude and longitude, the same system the map's LatLng uses.
        mOption.setCoorType("bd09ll");
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Timeout in milliseconds for one location request.
        mOption.setTimeOut(5000);
        mLocationClient = new LocationClient(mContext);
        mLocationClient.setLocOption(mOption);
        isLocationEnabled = true;
        btnLocation.setVisibility(View.VISIBLE);
        requestLocation();

    }

    private void requestLocation() {
        if (isLocationEnabled) {
            // start is paired with the stop at the top of onReceiveLocation, so each request
            // yields one result.
            mLocationClient.registerLocationListener(this);
            mLocationClient.start();
        }
    }

    protected void clearMap() {
        mapManager.clear();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping first makes each request single-shot; the locate button starts a new one.
        mLocationClient.stop();
        // location types that mean the location failed
        if (location == null || TextUtils.isEmpty(location.getCity()) || location.getLocType() == 167
                || location.getLocType() == 63 || location.getLocType() == 62
                || location.getLocType() == 162 || location.getLocType() == 505) {
            showLocationData(getString(R.string.alsavo_string_531), false);
        } else {
            setLocationResult(location);
        }

    }

    @Override
    public void onConnectHotSpotMessage(String arg0, int arg1) {

    }

    protected void setLocationResult(BDLocation location) {
        if (location == null) {
            return;
        }
        if (mMapView == null) {
            return;
        }
        // Accuracy comes from the result's radius; the direction is fixed at 100.
        locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mapManager.setMyLocationData(locData);
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(MAP_ZOOM_LEVEL);
        mapManager.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // The map is recentred first; dealReceiveLocation then stores the result and updates the
        // text and the marker.
        dealReceiveLocation(location);
    }

    protected void dealReceiveLocation(BDLocation location) {
        // The result is stored for the caller before any UI update, so closing the page at any
        // point after this keeps it.
        DDMapPageUtils.setLocationResult(location);
        showLocationData(location.getAddrStr(), true);
        showMarker(new LatLng(location.getLatitude(), location.getLongitude()));
    }

	/*************************************************
     * 地图显示相关
	 *************************************************/

    protected MapView mMapView;
    protected BaiduMap mapManager;
    private GeoCoder geocoder;
    protected MyLocationData locData; // 位置数据
    private BitmapDescriptor bdPoint;
    /**
     * -1 means the argument was not supplied.
     */
    protected double mDataLat = -1;
    protected double mDataLng = -1;
    protected String mDataAddress;
    protected String myMapMode; // location，show_map，route

    protected int themeColor;
    protected View rootView;
    protected ImageView btnLocation;
    protected LinearLayout locationLayout;
    protected TextView tvAddress;

    private void initMapClickListener() {
        if (TextUtils.equals(myMapMode, "location")) {
            // Tapping the map moves the marker, looks up the address and stores the point only in
            // location mode.
            mapManager.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    showMarker(latLng);
                    getAddress(latLng);
                    // Only latitude and longitude are set, so a point stored from a tap has no
                    // address or city.
                    BDLocation point = new BDLocation();
                    point.setLatitude(latLng.latitude);
                    point.setLongitude(latLng.longitude);
                    DDMapPageUtils.setLocationResult(point);
                }

                @Override
                public boolean onMapPoiClick(MapPoi poi) {
                    // POI taps get no handling of their own here.
                    return false;
                }
            });
        }
        btnLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Overlays and any info window are cleared before relocating; requestLocation is a
                // no-op unless initLocation ran.
                clearMap();
                mapManager.hideInfoWindow();
                requestLocation();
            }
        });
    }

    private void showMarker(LatLng latLng) {
        if (latLng != null) {
            MarkerOptions option = new MarkerOptions().position(latLng).icon(bdPoint);
            // clearMap removes every overlay first, so at most one marker is shown.
            clearMap();
            mapManager.addOverlay(option);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    private void getAddress(LatLng latLng) {
        // Shown in grey until the reverse-geocode result replaces it; on failure it stays and a
        // toast appears.
        showLocationData(getString(R.string.alsavo_string_717), false);
        geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    private void showLocationData(String address, boolean isSureAddress) {
        // Black marks a confirmed address; grey marks a pending or failed one.
        tvAddress.setTextColor(isSureAddress ? Color.BLACK : Color.GRAY);
        tvAddress.setText(address);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On error or a null result, the marker and placeholder text are left as they were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            DDToast.showToast(mContext, getString(R.string.alsavo_string_718));
            return;
        }
        clearMap();
        // The marker is redrawn at the location the geocoder returns, and the map jumps there
        // without animation.
        MarkerOptions option = new MarkerOptions().position(result.getLocation()).icon(bdPoint);
        mapManager.addOverlay(option);
        mapManager.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        // Only the text changes here; its colour is left as getAddress set it.
        if (tvAddress != null) tvAddress.setText(result.getAddress());
    }

    @Override
    public void onDestroy() {
        // Unregister before stop so no further callbacks reach this destroyed page; nulling clears
        // the shared static client.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mapManager != null) mapManager.setMyLocationEnabled(false);
        // The MapView is destroyed before its reference is dropped, and the geocoder is released
        // after it.
        mMapView.onDestroy();
        if (geocoder != null) geocoder.destroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is resumed after the page, and on pause it is paused after the page as well.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }
}
