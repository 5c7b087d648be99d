/*
 * Shows a map where the user picks a place, and returns its address text and coordinates to the
 * caller. onCreate asks for location permission; once a location permission is granted, initMap
 * registers this activity as the map's location source and click listener, and enabling the
 * location layer lets the map call activate to start the location client. A location report stops
 * the client and places a marker, and each map click starts an asynchronous reverse-geocode whose
 * answer moves the marker and fills the address field. The confirm menu item sends back the field
 * text and the marker's point.
 */
package com.zenbefen.android.main.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.util.PermissionUtil;
import com.zenbefen.android.permission.MultiplePermissionsReport;
import com.zenbefen.android.permission.PermissionRequest;
import com.zenbefen.android.permission.PermissionToken;
import com.zenbefen.android.permission.listener.MultiplePermissionsListener;
import com.zenbefen.android.permission.listener.PermissionDeniedResponse;
import com.zenbefen.android.permission.listener.PermissionGrantedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图定位选点活动
 */
public class LocationActivity extends BaseActionBarActivity implements LocationSource, AMapLocationListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener,
		MultiplePermissionsListener {
	@BindView(R.id.location_map)
	MapView mapView;// 地图视图
	@BindView(R.id.location_address)
	EditText locAddress;// 地址
	@BindView(R.id.location_latlong)
	TextView locLatLong;// 经纬度

	/**
	 * Null until initMap runs, which only a granted location permission triggers; the location and
	 * geocode callbacks use it without a check.
	 */
	private AMap aMap;
	private final static int MAP_ZOOM_LEVEL = 18;// 地图缩放比例
	private final static double DEFAULT_LATITUDE = 39.908634;// 默认纬度
	private final static double DEFAULT_LONGITUDE = 116.397483;// 默认经度
	private final static int UPDATAE_INTERVAL = 20000;// 定位更新时间间隔，单位毫秒

	private LocationSource.OnLocationChangedListener mListener;// 定位监听
	private AMapLocationClient mlocationClient;// 定位客户端
	private AMapLocationClientOption mLocationOption;// 定位参数
	private AMapLocation locationData;// 定位结果信息类
	private GeocodeSearch geocoderSearch;// 逆地址解析搜索类
	/**
	 * The point of the latest map click, where onRegeocodeSearched places the marker once an
	 * address lookup succeeds.
	 */
	private LatLng clickLatLng;
	/**
	 * Holds at most one marker because addMarkers removes the old ones before adding; onMenuClick
	 * takes the first as the chosen point.
	 */
	private List<Marker> clickMarkers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_location_map);
		ButterKnife.bind(this);
		// The grant result arrives in onPermissionsChecked, which is the only caller of initMap.
		PermissionUtil.requestPermissions(mActivity, 2, this);
		mapView = (MapView) findViewById(R.id.location_map);// 获取地图显示视图
		locAddress = (EditText) findViewById(R.id.location_address);
		locLatLong = (TextView) findViewById(R.id.location_latlong);
		clickMarkers = new ArrayList<>();
		// Only a successful location report enables the address field.
		locAddress.setEnabled(false);
		mapView.onCreate(savedInstanceState);// 必须要写
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// Can run more than once, once per granted location permission in a report; the map is
		// fetched only the first time, but listeners, style and geocoder are set again on each
		// run.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapClickListener(this);// 设置点击监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));// 缩放地图
		// 设置定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));// 设置定位时，定位点的默认图标，如果设置为icon（），该方法传入
																										// 的BitmapDescriptor将被用于定位点
		myLocationStyle.strokeColor(getResources().getColor(R.color.app_color));// 设置定位蓝点精度圆圈的边框颜色的方法
		myLocationStyle.radiusFillColor(Color.argb(100, 98, 184, 232));// 设置定位蓝点精度圆 圈的填充颜色的方法
		myLocationStyle.strokeWidth(1f);// 设置定位蓝点精度圆圈的边框宽度的方法
		aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style

		// 逆地址解析
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
		// Menu id 2000 is the one onMenuClick treats as confirm.
		actionBar.addMenu(2000, getActionView(R.drawable.navbar_icon_ok_selector));
		actionBar.setTitle("定位");
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// The result carries the field text and the point of the shown marker, or the default
		// coordinates when no marker is shown.
		if (mid == 2000) {
			String address = locAddress.getText().toString();
			double latitude = DEFAULT_LATITUDE;
			double longitude = DEFAULT_LONGITUDE;
			if (!clickMarkers.isEmpty()) {
				LatLng position = clickMarkers.get(0).getPosition();
				latitude = position.latitude;
				longitude = position.longitude;
			}
			// Only warns when neither a location report succeeded nor a click happened; the result
			// is still returned.
			if (locationData == null && clickLatLng == null) {
				DDToast.showToast(mContext, "定位失败，返回默认位置");
			}
			// The launching intent is reused as the result, so any extras it came with are
			// returned along with these.
			Intent data = getIntent();
			data.putExtra("address", address);
			data.putExtra("latitude", latitude);
			data.putExtra("longitude", longitude);
			setResult(RESULT_OK, data);
			finish();
		}
		// Every id, including 2000 after finish, is also passed to the base class.
		super.onMenuClick(mid, v);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The client is built only when none exists; deactivate destroys and nulls it, so a later
		// activate builds a new one.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getApplicationContext());// 初始化定位
			mLocationOption = new AMapLocationClientOption();// 初始化定位参数
			mlocationClient.setLocationListener(this);// 设置定位监听
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setNeedAddress(true);// 设置是否返回地址信息
			mLocationOption.setOnceLocation(false);// 设置是否只定位一次
			mLocationOption.setWifiActiveScan(true);// 设置是否强制刷新WIFI
			mLocationOption.setMockEnable(false);// 设置是否允许模拟位置
			mLocationOption.setInterval(UPDATAE_INTERVAL);// 设置定位间隔,单位毫秒
			mlocationClient.setLocationOption(mLocationOption);// 给定位客户端对象设置定位参数
			mlocationClient.startLocation();// 启动定位
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 添加地图标签
	 *
	 * @param latitude
	 * @param longitude
	 */
	private void addMarkers(double latitude, double longitude) {
		// Removing every earlier marker first keeps a single marker on the map.
		for (Marker point : clickMarkers) {
			point.remove();
		}
		clickMarkers.clear();
		LatLng latlng = new LatLng(latitude, longitude);
		MarkerOptions opt = new MarkerOptions().position(latlng);
		opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		opt.draggable(false);
		Marker marker = aMap.addMarker(opt);
		clickMarkers.add(marker);
	}

	/**
	 * 逆地址解析
	 *
	 * @param latlng
	 */
	public void getAddress(LatLng latlng) {
		// The answer comes later in onRegeocodeSearched, and only then do the marker and field
		// change.
		DDToast.showToast(mContext, "正在获取地址");
		LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onMapClick(LatLng paramLatLng) {
		// Stored before the lookup so the result handler knows where to put the marker.
		clickLatLng = paramLatLng;
		getAddress(paramLatLng);
	}

	/**
	 * 当位置出现变化时触发
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Reports arriving after deactivate has cleared the listener are ignored.
		if (mListener != null && amapLocation != null) {
			if (mlocationClient != null) {
				// Stopping after one report means a later location cannot move the marker away
				// from a point the user clicked.
				mlocationClient.stopLocation();
			}
			if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				locAddress.setEnabled(true);
				// onMenuClick checks this value to decide whether to warn about a failed location.
				locationData = amapLocation;
				double latitude = amapLocation.getLatitude();
				double longitude = amapLocation.getLongitude();
				mListener.onLocationChanged(amapLocation);// 显示系统定位图标
				aMap.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
				addMarkers(latitude, longitude);
				// Set as both hint and text, so the address still shows as a hint if the user
				// clears the field.
				locAddress.setHint(locationData.getAddress());
				locAddress.setText(locationData.getAddress());
				locLatLong.setText("经纬度：" + locationData.getLatitude() + " , " + locationData.getLongitude());
			} else {
				DDToast.showToast(mContext, "定位失败，请检查是否已开启定位服务");
				// On failure the field, the coordinates label, the camera and the marker all move
				// to the default point, and the field stays disabled, so confirming returns the
				// default coordinates.
				locAddress.setText("北京天安门");
				locLatLong.setText("经纬度：" + DEFAULT_LATITUDE + " , " + DEFAULT_LONGITUDE);
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE)));
				addMarkers(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
				Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 1000) {// 解析成功
			// A missing address leaves the marker and field as they were.
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress();
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(clickLatLng));
				addMarkers(clickLatLng.latitude, clickLatLng.longitude);
				locAddress.setText(addressName);
				locLatLong.setText("经纬度：" + clickLatLng.latitude + " , " + clickLatLng.longitude);
			} else {

				DDToast.showToast(mContext, "未查询到地址");
			}
		} else {
			// Any code other than success is shown raw in the toast.
			DDToast.showToast(mContext, "查询错误：" + rCode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view needs each lifecycle call forwarded, like onCreate above, for it to render
		// and free its resources.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void left2Right() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionUtil.onPermissionsRequested(permissions, grantResults);
	}

	@TargetApi(17)
	@Override
	public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
		// Cancelling the dialog cancels the pending request through the token, and OK lets it
		// continue.
		DDAlert.showAlertDialog(
				this,
				"权限申请",
				"助手需要该权限，才能启用定位服务",
				new DDAlert.OnAlertDialogCancelListener() {
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
						token.cancelPermissionRequest();
					}
				}, new DDAlert.OnAlertDialogOkListener() {
					@Override
					public void onOK(Dialog dialog) {
						dialog.dismiss();
						token.continuePermissionRequest();
					}
				});
	}

	@Override
	public void onPermissionsChecked(MultiplePermissionsReport report) {
		// Without any location grant initMap never runs and the map stays unset.
		for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
			if (response.getPermissionName().equals("android.permission.ACCESS_COARSE_LOCATION") || response.getPermissionName().equals("android.permission.ACCESS_FINE_LOCATION")) {
				initMap();
			}
		}
		// One toast is shown for each denied permission.
		for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
			DDToast.showToast(mContext, "助手需要该权限，才能启用定位服务");
		}
	}
}
