/*
 * Shows a map screen where the user picks a point. The start point comes from the
 * latitude/longitude intent extras or fixed defaults, gets a marker, and is sent for reverse
 * geocoding. Each tap on the map recentres the camera, replaces the marker and starts a new
 * asynchronous address lookup, whose answer arrives in onRegeocodeSearched and is written to the
 * address text. When no start point is given, the location layer is switched on, the map calls
 * activate, and DDLocationGaodeUtil delivers a fix to onLocationResult, after which location is
 * stopped. Both buttons end location through DDLocationGaodeUtil and close the screen, and every
 * lifecycle call is forwarded to the MapView.
 */
package com.alsavo.location;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alsavo.map.gd.R;

import java.util.ArrayList;
import java.util.List;

public class DDLocationMapGaode extends Activity implements LocationSource, DDLocationGaodeContext.OnLocationCallback, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private MapView mMapView;
    private AMap aMapControll;
    private LinearLayout navbarLayout;
    private TextView navCancel;
    private TextView navSubmit;

    // 地图缩放级别
    private static final int MAP_ZOOM_LEVEL = 18;
    // 点击选点的经纬度、marker
    private LatLng clickLatLng;
    /**
     * Holds the pick markers on the map; addMarkers empties it before adding, so it has at most
     * one entry after each call.
     */
    private List<Marker> clickMarkers;
    private LinearLayout locationLayout;
    private TextView tvAddress;
    // 默认经纬度
    private static final double DEFAULT_LATITUDE = 39.908634; // 纬度
    private static final double DEFAULT_LONGITUDE = 116.397483; // 经度

    /**
     * Created in initMap and used by getAddress, so initMap must run before any address lookup.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Set by activate and cleared by deactivate; onLocationResult ignores fixes while it is null.
     */
    private OnLocationChangedListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaode_layout);
        navbarLayout = (LinearLayout) findViewById(R.id.nav_layout);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        navCancel = (TextView) findViewById(R.id.nav_cancel);
        navSubmit = (TextView) findViewById(R.id.nav_submit);
        // 设置地图控件
        mMapView = (MapView) findViewById(R.id.location_map);
        tvAddress = (TextView) findViewById(R.id.location_address);
        // 此方法必须重写
        mMapView.onCreate(savedInstanceState);
        setListener();
        clickMarkers = new ArrayList<Marker>();

        // Optional theme colour for the nav bar in a form Color.parseColor reads, such as
        // "#RRGGBB"; parseColor throws IllegalArgumentException for a string it cannot read, and
        // an empty or missing extra keeps the layout colour.
        String color = getIntent().getStringExtra("themeColor");
        if (!TextUtils.isEmpty(color)) {
            navbarLayout.setBackgroundColor(Color.parseColor(color));
        }

        // Stays true when no usable start point was passed, and initMap then switches on the
        // location layer so the device position is looked up.
        boolean isSpecialLatLng = true;
        double latitude = getIntent().getDoubleExtra("latitude", -1D);
        double longitude = getIntent().getDoubleExtra("longitude", -1D);
        LatLng lng = null;
        // Only a pair of positive values counts as supplied: missing extras read as -1 and fall
        // back to the defaults, and so does any zero or negative coordinate, e.g. latitude 39.9
        // with longitude -0.12.
        if (latitude > 0D && longitude > 0D) {
            isSpecialLatLng = false;
            lng = new LatLng(latitude, longitude);
        } else
            lng = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);

        // lng is non-null on both branches, so initMap always marks and geocodes it.
        initMap(isSpecialLatLng, lng);
    }

    private void setListener() {
        navCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the stored location data before tearing location down; the submit
                // handler below skips the clear.
                DDLocationGaodeUtil.clearLocationData();
                DDLocationGaodeUtil.destroyLocation();
                finish();
            }
        });

        navSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DDLocationGaodeUtil.destroyLocation();
                finish();
            }
        });

    }

    @Override
    public void onMapClick(LatLng latlng) {
        // Keeps the tapped point, recentres on it without changing zoom, swaps the single marker
        // and asks for its address; the text shows the pending message until onRegeocodeSearched
        // answers.
        clickLatLng = latlng;
        aMapControll.animateCamera((CameraUpdateFactory.changeLatLng(clickLatLng)));
        // 设置点击图标
        addMarkers(clickLatLng.latitude, clickLatLng.longitude);
        // 获取点击反向编码
        getAddress(latlng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity's location callback before the map view is released.
        DDLocationGaodeUtil.removeLocationCallback();
        mMapView.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this once its location layer is enabled; the kept listener is what draws
        // the position dot, and location starts with this activity as the callback.
        mListener = listener;
        DDLocationGaodeUtil.startLocation(this);
    }

    @Override
    public void deactivate() {
        // With the listener gone, onLocationResult drops any result that still arrives.
        mListener = null;
        DDLocationGaodeUtil.stopLocation();
    }

    @Override
    public void onLocationResult(AMapLocation amapLocation) {
        // Results with no map listener or a null location are ignored and location keeps running;
        // otherwise location stops after this one result, success or failure.
        if (mListener != null && amapLocation != null) {
            if (DDLocationGaodeUtil.isLocationSucc(amapLocation)) {
                amapLocation.getLatitude();// 获取纬度
                amapLocation.getLongitude();// 获取经度
                // Success hands the fix to the map, zooms to MAP_ZOOM_LEVEL and shows the fix's
                // address in black.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                aMapControll.animateCamera((CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL)));
                showLocationData(amapLocation.getAddress(), true);
            } else {
                // Failure shows string 407 in grey, moves the camera back to the default point and
                // logs the error code and info.
                showLocationData(getString(R.string.alsavo_string_407), false);
                aMapControll.animateCamera((CameraUpdateFactory.changeLatLng(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE))));
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AmapError", errText);
            }
            DDLocationGaodeUtil.stopLocation();
        }

    }

    private void addMarkers(double latitude, double longitude) {
        // Removing every earlier marker first keeps a single pick marker on the map.
        for (Marker marker : clickMarkers) {
            marker.remove();
        }
        clickMarkers.clear();

        LatLng position = new LatLng(latitude, longitude);
        MarkerOptions otMarkerOptions = new MarkerOptions().position(position);
        otMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        otMarkerOptions.draggable(false);
        Marker marker = aMapControll.addMarker(otMarkerOptions);
        clickMarkers.add(marker);
    }

    public void getAddress(final LatLng latLonPoint) {
        // Shows the pending message in grey at once; the real address replaces it only when the
        // asynchronous query answers.
        showLocationData(getString(R.string.alsavo_string_717), false);
        LatLonPoint letPoint = new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude);
        RegeocodeQuery query = new RegeocodeQuery(letPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    private void showLocationData(String addressName, boolean isSucc) {
        // Black marks a found address, grey a pending or error message.
        tvAddress.setTextColor(isSucc ? Color.BLACK : Color.GRAY);
        tvAddress.setText(addressName);
    }

    /**
     * 返回地址描述信息的回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        String addressName;
        // 1000 is the code treated as success; with it, a missing result, address or formatted
        // address shows string 857. Any other code shows string 858 followed by the code, e.g.
        // rCode 1001 gives that text plus "1001".
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                showLocationData(addressName, true);
            } else {
                addressName = getString(R.string.alsavo_string_857);
                showLocationData(addressName, false);
            }
        } else {
            addressName = getString(R.string.alsavo_string_858) + rCode;
            showLocationData(addressName, false);
        }

    }

    /**
     * Only reverse queries are sent from this screen, so this required callback has nothing to
     * handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    private void initMap(boolean isCurrentLocation, LatLng lngLat) {
        // The map is fetched once and reused if initMap runs again.
        if (aMapControll == null) {
            aMapControll = mMapView.getMap();
        }
        // 设置定位监听
        aMapControll.setLocationSource(this);
        // 设置地图点击监听
        aMapControll.setOnMapClickListener(this);
        // 设置地图是否显示定位按钮
        aMapControll.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置是否开启定位图层
        aMapControll.setMyLocationEnabled(isCurrentLocation);

        // The zoom is set first; the later changeLatLng moves keep level 18 because they change
        // only the centre.
        aMapControll.animateCamera((CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL)));
        MyLocationStyle myLocationStyle = new MyLocationStyle(); // 初始化定位蓝点样式类

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));// 设置小蓝点的图标
        // Fill of the accuracy circle with alpha 100 out of 255, so the map stays visible beneath
        // it.
        myLocationStyle.radiusFillColor(Color.argb(100, 98, 184, 232));
        myLocationStyle.strokeWidth(1);
        aMapControll.setMyLocationStyle(myLocationStyle);
        // 设置逆地理编码
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // This block follows the geocoder's creation because getAddress needs geocoderSearch to
        // exist.
        if (lngLat != null) {
            getAddress(lngLat);
            //设置中心点
            aMapControll.animateCamera((CameraUpdateFactory.changeLatLng(lngLat)));
            addMarkers(lngLat.latitude, lngLat.longitude);
        }
    }
}
