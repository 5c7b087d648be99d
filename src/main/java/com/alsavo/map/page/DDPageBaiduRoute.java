/*
 * Shows a route from the device's current position to a destination passed in as page arguments,
 * using the Baidu route search and map overlays. initDatas parses the destination JSON into the
 * inherited mDataLat, mDataLng and mDataAddress fields, centres the map and registers this page as
 * the search listener. Each location given to dealReceiveLocation records the city and starts one
 * search chosen by the route mode. The matching onGet...RouteResult callback clears the map,
 * reports errors, draws the first route line and pops an info bubble at the destination. The
 * bubble's navigator button opens the map list page with the same destination.
 */
package com.alsavo.map.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.map.page.utils.BikingRouteOverlay;
import com.alsavo.map.page.utils.DrivingRouteOverlay;
import com.alsavo.map.page.utils.TransitRouteOverlay;
import com.alsavo.map.page.utils.WalkingRouteOverlay;
import com.alsavo.map.utils.DDLocationUtils;
import com.alsavo.view.DDViewGroup;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGetRoutePlanResultListener so that every search started through mRoutePlan reports
 * back to the callbacks of this same page.
 */
public class DDPageBaiduRoute extends DDPageBaiduMap implements OnGetRoutePlanResultListener {
	// baidu route
	private RoutePlanSearch mRoutePlan;
	/**
	 * Compared with the DRIVE, BUS, WALK and RIDE modes in requestRouteSearch; a null or unmatched
	 * value means no search is ever sent.
	 */
	private String myRouteMode;

	/**
	 * Created lazily by initPop on the first route shown, then kept inside the map view and reused
	 * by toggling its visibility.
	 */
	private View infoPop;
	private TextView infoTitle;
	private TextView infoAddress;
	private LinearLayout infoNavigator;

	private String addrTitle;

	/**
	 * Updated on every location fix; only the transit search reads it.
	 */
	private String mCity;

	public DDPageBaiduRoute(DDViewContext context, DDViewGroup container) {
		this(context, container, null);
	}

	public DDPageBaiduRoute(DDViewContext context, DDViewGroup container, DDConfigPage configPage) {
		super(context, container, configPage);
	}

	@Override
	protected void initDatas(DDViewContext context) {
		// The search object lives as long as the page and is released in onDestroy; the listener
		// is set here, before any search can be sent.
		mRoutePlan = RoutePlanSearch.newInstance();
		mRoutePlan.setOnGetRoutePlanResultListener(this);

		myMapMode = context.getStringArgument("map_mode");

		// Expected as a JSON object with string keys lat, lng and address; a missing key makes
		// getString throw, which skips the rest, so the fields not yet reached keep their earlier
		// values.
		String destination = context.getStringArgument("destination");
		if (!TextUtils.isEmpty(destination)) {
			try {
				JSONObject object = new JSONObject(destination);
				String lat = object.getString("lat");
				if (!TextUtils.isEmpty(lat)) {
					mDataLat = Double.parseDouble(lat);
				}
				String lng = object.getString("lng");
				if (!TextUtils.isEmpty(lng)) {
					mDataLng = Double.parseDouble(lng);
				}
				mDataAddress = object.getString("address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		myRouteMode = context.getStringArgument("route_mode");
		addrTitle = context.getStringArgument("title");

		// Centres on the destination only when both coordinates are positive; for example lat 0
		// from a missing key falls back to the fixed coordinate below.
		if (mDataLat > 0 && mDataLng > 0) {
			initMap(new LatLng(mDataLat, mDataLng));
		} else {
			initMap(new LatLng(39.908634, 116.397483));
		}

	}

	@Override
	protected void dealReceiveLocation(BDLocation location) {
		// The city is stored before the search because the transit option reads mCity while it is
		// being built.
		mCity = location.getCity();
		requestRouteSearch(new LatLng(location.getLatitude(), location.getLongitude()));
	}

	@Override
	protected void clearMap() {
		// Also hides the bubble so it is not left over a route that has been removed; showInfoPop
		// makes it visible again.
		super.clearMap();
		if (infoPop != null && infoPop.isShown()) {
			infoPop.setVisibility(View.GONE);
		}
	}

	/**
	 * Start is the current fix and end is the parsed destination; at most one of the four searches
	 * is sent, and its result arrives later in the matching callback.
	 */
	private void requestRouteSearch(LatLng geoPoint) {
		PlanNode stNode = PlanNode.withLocation(geoPoint);
		PlanNode enNode = PlanNode.withLocation(new LatLng(mDataLat, mDataLng));

		if (TextUtils.equals(myRouteMode, DDLocationUtils.ROUTE_MODE.DRIVE.getMode())) {
			mRoutePlan.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		} else if (TextUtils.equals(myRouteMode, DDLocationUtils.ROUTE_MODE.BUS.getMode())) {
			mRoutePlan.transitSearch(new TransitRoutePlanOption().from(stNode).city(mCity)// 公交，必须设置城市
					.to(enNode));
		} else if (TextUtils.equals(myRouteMode, DDLocationUtils.ROUTE_MODE.WALK.getMode())) {
			mRoutePlan.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
		} else if (TextUtils.equals(myRouteMode, DDLocationUtils.ROUTE_MODE.RIDE.getMode())) {
			mRoutePlan.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode));
		}
	}

	/**
	 * 初始化Pop
	 * 
	 * @return 是否从新初始化泡泡
	 */
	private boolean initPop() {
		// A true result tells showInfoPop to add the view to the map; false means it is already
		// attached and only needs its layout updated.
		if (infoPop != null) {
			return false;
		}
		infoPop = View.inflate(mContext, R.layout.baidu_map_info_pop, null);
		infoTitle = (TextView) infoPop.findViewById(R.id.info_title);
		infoAddress = (TextView) infoPop.findViewById(R.id.info_address);
		infoNavigator = (LinearLayout) infoPop.findViewById(R.id.navigator_layout);
		// The navigator strip takes the page theme colour.
		infoNavigator.setBackgroundColor(getThemeColor());
		infoNavigator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showNavigatorList();
			}
		});
		return true;
	}

	@SuppressWarnings("deprecation")
	private void showInfoPop(LatLng point, String title, String address) {
		// Must run before the text views are used, since they are only assigned when the bubble is
		// first inflated.
		boolean isCreate = initPop();

		MapStatus.Builder builder = new MapStatus.Builder();
		// Animates to zoom 15 centred on the given point.
		builder.target(point).zoom(15);
		mapManager.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		// mapMode pins the bubble to the geographic point so it moves with the map, with a yOffset
		// of -70 from that point.
		MapViewLayoutParams p = new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(point).yOffset(-70)
				.width(LayoutParams.WRAP_CONTENT).height(LayoutParams.WRAP_CONTENT).build();

		// addView runs only once, because adding a view that already has a parent throws
		// IllegalStateException in Android.
		if (isCreate) {
			mMapView.addView(infoPop, p);
		} else {
			infoPop.setVisibility(View.VISIBLE);
			mMapView.updateViewLayout(infoPop, p);
		}
		infoTitle.setText(title);
		infoAddress.setText(address);
	}

	private void showNavigatorList() {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject();
			object.put("lat", "" + mDataLat);
			object.put("lng", "" + mDataLng);
			object.put("address", mDataAddress);
			params.put("destination", object.toString());
			params.put("title", addrTitle);
			DDUriController.openUri(mContext, DDUriBuilder.builder("alsavo://map/list", params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the base walking overlay and only swaps the start and end icons; each getter call
	 * builds a new descriptor from the drawable.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_end);
		}
	}

	/**
	 * Same icon change for transit routes.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_end);
		}
	}

	/**
	 * Same icon change for driving routes.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_end);
		}
	}

	/**
	 * Same icon change for biking routes.
	 */
	private class MyBikingRouteOverlay extends BikingRouteOverlay {

		public MyBikingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_start);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.dd_map_end);
		}
	}

	/**
	 * 返回步行路线
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Clearing first removes the old route and bubble even when this result fails.
		clearMap();
		// The toast appears for a null result and for every error, including the ambiguous-address
		// case, which then also shows the dialog.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_832));
		}
		if (result == null) {
			return;
		}
		// Ambiguous start or end: shows a dialog whose only button dismisses it, and nothing is
		// drawn.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.alsavo_string_311));
			builder.setMessage(this.getString(R.string.alsavo_string_833));
			builder.setPositiveButton(mContext.getString(R.string.alsavo_string_834),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn; any other lines are ignored.
			if (result.getRouteLines().size() >= 1) {
				WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mapManager);
				// Each new overlay takes the place of the map's marker click listener.
				mapManager.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
				// After zoomToSpan, showInfoPop sends its own animation to the destination at zoom
				// 15.
				showInfoPop(new LatLng(mDataLat, mDataLng), addrTitle, mDataAddress);
			} else {
				Log.d("route result", "结果数<0");
				return;
			}

		}
	}

	/**
	 * 返回公交路线
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Same flow as walking, except an ambiguous address returns after the toast with no
		// dialog.
		clearMap();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			DDToast.showToast(mContext, R.string.alsavo_string_832);
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getRouteLines().size() >= 1) {
				TransitRouteOverlay overlay = new MyTransitRouteOverlay(mapManager);
				mapManager.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
				showInfoPop(new LatLng(mDataLat, mDataLng), addrTitle, mDataAddress);
			} else {
				Log.d("route result", "结果数<0");
				return;
			}

		}
	}

	/**
	 * 返回跨城公共交通信息
	 */
	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

	}

	/**
	 * 返回室内路线
	 */
	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

	}

	/**
	 * 返回驾车路线
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same flow as transit: toast on any error, and silent return on an ambiguous address.
		clearMap();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			DDToast.showToast(mContext, R.string.alsavo_string_832);
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() >= 1) {
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mapManager);
                mapManager.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                showInfoPop(new LatLng(mDataLat, mDataLng), addrTitle, mDataAddress);
            } else {
                Log.d("route result", "结果数<0");
                return;
            }

        }
	}

	/**
	 * 返回自行车路线
	 */
	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
		// Mirrors the walking callback, with its own message in the ambiguous-address dialog.
		clearMap();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			DDToast.showToast(mContext, R.string.alsavo_string_832);
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.alsavo_string_311));
			builder.setMessage(this.getString(R.string.alsavo_string_835));
			builder.setPositiveButton(this.getString(R.string.alsavo_string_834), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() >= 1) {
                BikingRouteOverlay overlay = new MyBikingRouteOverlay(mapManager);
                mapManager.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                showInfoPop(new LatLng(mDataLat, mDataLng), addrTitle, mDataAddress);
            } else {
                Log.d("route result", "结果数<0");
                return;
            }

        }
	}

	@Override
	public void onDestroy() {
		// The route search is released before the parent teardown.
		mRoutePlan.destroy();
		super.onDestroy();
	}
}
