/*
 * Lets the user pick a place on an AMap 2D map and returns its address and coordinates to the
 * caller. Once coarse location permission is granted, initMap makes the activity the map's
 * location source. The map then calls activate, which starts a high-accuracy location client, and
 * the first fix places the marker and fills the address. Tapping the map moves the single marker
 * and starts an asynchronous reverse-geocode, whose callback fills the address field. The submit
 * menu puts the address, latitude and longitude into the result intent, and the activity forwards
 * its lifecycle calls to the map view.
 */
package com.alsavo.manager.publish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.common.Constants;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActionBarActivity implements
        LocationSource, AMapLocationListener, AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Applied both when the map is set up and again on each successful fix.
     */
    private static final int MAP_ZOOM_LEVEL = 18;
    /**
     * Used when the location fix fails, and by submit when neither a tapped point nor a fix
     * exists.
     */
    private static final double DEFAULT_LATITUDE = 39.908634;
    private static final double DEFAULT_LONGITUDE = 116.397483;
    private static final int UPDATAE_INTERVAL = 20 * 1000;
    private static final int REQUEST_CODE_LOCATION = 2000;
    private LinearLayout mainLayout;
    private MapView mapView;
    private AMap aMap;
    private EditText locAddress;
    private TextView locLatLong;
    /**
     * Stays null until the first tap. It takes priority over the fix on submit, and it is the
     * camera target once the address lookup succeeds.
     */
    private LatLng clickLatLng;
    /**
     * addMarkers clears this list before adding, so it holds at most one marker.
     */
    private List<Marker> clickMarkers;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private GeocodeSearch geocoderSearch;
    /**
     * Set only by a fix with error code 0, so a failed fix leaves it null.
     */
    private AMapLocation locationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_location_map);
        mainLayout = (LinearLayout) super.findViewById(R.id.main_layout);
        mapView = (MapView) super.findViewById(R.id.location_map);
        locAddress = (EditText) super.findViewById(R.id.location_address);
        locLatLong = (TextView) super.findViewById(R.id.location_latlong);

        // When this returns false, the map is set up later in onRequestPermissionsResult if the
        // user grants the permission.
        boolean permission = requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, "助手需要该权限，才能启用定位服务", REQUEST_CODE_LOCATION);

        mapView = (MapView) super.findViewById(R.id.location_map);
        locAddress = (EditText) super.findViewById(R.id.location_address);
        locLatLong = (TextView) super.findViewById(R.id.location_latlong);
        clickMarkers = new ArrayList<>();

        locAddress.setEnabled(false);
        // Runs before initMap, which reads the map from this view.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        if (permission) {
            initMap();
        }
    }

    /**
     * Can run from onCreate or from the permission callback. The null check reuses the map if one
     * was already fetched.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Registering the activity as location source makes the map call activate and deactivate,
        // which start and stop the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setOnMapClickListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置地图缩放级别
        aMap.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
        // 自定义定位蓝点样式
        MyLocationStyle mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_icon));
        mMyLocationStyle.strokeColor(themeColor);// 设置圆形的边框颜色
        mMyLocationStyle.radiusFillColor(Color.argb(100, 98, 184, 232));// 设置圆形的填充颜色
        mMyLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(mMyLocationStyle);

        // The geocoder reports back through onRegeocodeSearched on this activity. getAddress
        // depends on this field, so a tap before initMap has no geocoder.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.addMenu(Constants.NAVBAR_MENU_SUBMIT, getActionView(R.drawable.sl_navbar_icon_ok));
        actionBar.setTitle("定位");
    }

    @Override
    public void onMenuClick(int id, View v) {
        // A point tapped on the map comes first, then the last successful fix; without either the
        // fallback coordinates are returned. The result reuses the launching intent, so its
        // existing extras go back too.
        if (id == Constants.NAVBAR_MENU_SUBMIT) {
            String address = locAddress.getText().toString();
            double latitude = DEFAULT_LATITUDE;
            double longitude = DEFAULT_LONGITUDE;

            if (clickLatLng != null) {
                latitude = clickLatLng.latitude;
                longitude = clickLatLng.longitude;
            } else if (locationData != null) {
                latitude = locationData.getLatitude();
                longitude = locationData.getLongitude();
            } else {
                SnackbarMsg.showMsg(mainLayout, "定位失败，返回默认位置");
            }

            Intent intent = getIntent();
            intent.putExtra("address", address);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            setResult(RESULT_OK, intent);
            finish();
        }
        // The base handler runs for every id, including submit after finish has been called.
        super.onMenuClick(id, v);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but a new client is built and started only when
        // none exists.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置为打开返回地址功能
            mLocationOption.setNeedAddress(true);
            // 设置定位参数
            mLocationOption.setOnceLocation(false);
            // 设置是否主动刷新WiFi
            mLocationOption.setWifiActiveScan(true);

            // 不允许模拟位置
            mLocationOption.setMockEnable(false);

            // 定位间隔20秒
            mLocationOption.setInterval(UPDATAE_INTERVAL);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Nulling the client lets a later activate build and start a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Removes the previous markers first, so only the newest point is shown.
     */
    private void addMarkers(double latitude, double longitude) {
        for (Marker marker : clickMarkers) {
            marker.remove();
        }
        clickMarkers.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions().position(latLng);
        // 设置Marker的覆盖图标图片
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        // 设置Marker为不可拖拽的，默认为 false
        options.draggable(false);
        Marker marker = aMap.addMarker(options);
        clickMarkers.add(marker);
    }

    public void getAddress(final LatLng latLonPoint) {
        SnackbarMsg.showMsg(mainLayout, "正在获取地址");
        LatLonPoint point = new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude);
        // Asks for the address within a radius of 200 around the point, using AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        // Returns at once; the address arrives later in onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The marker moves to the tapped point at once; its address comes from the lookup.
        clickLatLng = latLng;
        addMarkers(latLng.latitude, latLng.longitude);
        // Clears the old address so it is not shown beside the new coordinates while the lookup
        // runs.
        locAddress.setText("");
        locLatLong.setText(("经纬度：") + clickLatLng.latitude + " , " + clickLatLng.longitude);
        getAddress(latLng);
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // After deactivate the listener is null, so late callbacks change nothing.
        if (mListener != null && aLocation != null) {
            // Stopped on the first callback, success or failure, so each activation handles one
            // fix even though the client was set to repeat every interval.
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
            }
            if (aLocation.getErrorCode() == 0) {
                // The address field stays disabled until a successful fix; map taps alone do not
                // enable it.
                locAddress.setEnabled(true);
                locationData = aLocation;
                double latitude = aLocation.getLatitude();
                double longitude = aLocation.getLongitude();

                mListener.onLocationChanged(aLocation);// 显示系统小蓝点
                // 设置地图缩放级别
                aMap.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
                addMarkers(latitude, longitude);
                // The address goes in as the hint too, so it still shows if the user clears the
                // text.
                locAddress.setHint(locationData.getAddress());
                locAddress.setText(locationData.getAddress());
                locLatLong.setText(("经纬度：") + locationData.getLatitude() + " , " + locationData.getLongitude());
            } else {
                // The fallback point is shown and marked, but locationData stays null. Submit
                // therefore returns the default coordinates unless the user taps the map.
                SnackbarMsg.showMsg(mainLayout, "定位失败，请检查是否已开启定位服务");
                locAddress.setText("北京天安门");
                locLatLong.setText(("经纬度：") + DEFAULT_LATITUDE + " , " + DEFAULT_LONGITUDE);
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE)));
                addMarkers(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
                Log.e("AmapError", "location Error, ErrCode:"
                        + aLocation.getErrorCode()
                        + ", errInfo:" + aLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 表示查询成功
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                // Centers on clickLatLng as it stands when the result arrives. After a second tap,
                // that is the newer point, not the one this result describes.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(clickLatLng));
                locAddress.setText(addressName);
            } else {
                SnackbarMsg.showMsg(mainLayout, "未查询到地址");
            }
        } else {
            SnackbarMsg.showMsg(mainLayout, "查询错误：" + rCode);
        }
    }

    /**
     * Only reverse lookups are issued, so forward results have nothing to handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 必须重写
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 必须重写
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 必须重写
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and destroys the location client before the map view is destroyed.
        deactivate();
        // 必须重写
        mapView.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Only the first result is checked, since only one permission is requested under this
            // code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMap();
            } else {
                SnackbarMsg.showMsg(mainLayout, "助手需要该权限，才能启用定位服务");
            }
        }
    }

    @Override
    protected void left2Right() {

    }
}
