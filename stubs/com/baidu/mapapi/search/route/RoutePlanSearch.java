/* Stand-in for the Baidu search SDK (com.baidu, not served): no Baidu route service is reached: each search answers "not found" on the main thread. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/**
 * Each search ignores its option and queries no server, unlike Baidu's class; a result with no
 * route lines is posted to the main thread instead.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RoutePlanSearch newInstance() { return new RoutePlanSearch(); }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) { listener = l; }
    public void destroy() { listener = null; }

    public boolean drivingSearch(DrivingRoutePlanOption o) {
        main.post(new Runnable() { @Override public void run() { if (listener != null) listener.onGetDrivingRouteResult(new DrivingRouteResult()); } });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption o) {
        main.post(new Runnable() { @Override public void run() { if (listener != null) listener.onGetTransitRouteResult(new TransitRouteResult()); } });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption o) {
        main.post(new Runnable() { @Override public void run() { if (listener != null) listener.onGetWalkingRouteResult(new WalkingRouteResult()); } });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption o) {
        main.post(new Runnable() { @Override public void run() { if (listener != null) listener.onGetBikingRouteResult(new BikingRouteResult()); } });
        return true;
    }
}
