/*
 * Draws one route on a Baidu map as a start marker and an end marker, and can centre the map
 * between them. A subclass stores its route with setRouteLine. addToMap then adds the markers with
 * the images from getStartMarker and getTerminalMarker and records each overlay it gets back;
 * removeFromMap and onMarkerClick work only with those recorded overlays.
 */
package com.alsavo.map.page.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one route on a Baidu map: markers at its start and end, with the images the subclass gives.
 */
public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    protected RouteLine mRouteLine;
    /**
     * The overlays this instance has put on the map, used both for removal and for matching
     * clicks.
     */
    private final List<Overlay> mOverlays = new ArrayList<>();

    public RouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    protected void setRouteLine(RouteLine line) {
        mRouteLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /** Replaces the markers this overlay added with the route's start and end. */
    public void addToMap() {
        // Clearing first keeps repeated calls from stacking duplicate markers.
        removeFromMap();
        if (mRouteLine == null) {
            return;
        }
        if (mRouteLine.starting != null) {
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.starting).icon(getStartMarker())));
        }
        if (mRouteLine.terminal != null) {
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions().position(mRouteLine.terminal).icon(getTerminalMarker())));
        }
    }

    public void removeFromMap() {
        mBaiduMap.overlays.removeAll(mOverlays);
        mOverlays.clear();
    }

    /** Centres the map between the route's ends. */
    public void zoomToSpan() {
        if (mRouteLine == null || mRouteLine.starting == null || mRouteLine.terminal == null) {
            return;
        }
        // A plain average of the two ends: from (30.0, 120.0) to (31.0, 121.0) the centre is
        // (30.5, 120.5). Only the target changes, not the zoom level.
        LatLng center = new LatLng((mRouteLine.starting.latitude + mRouteLine.terminal.latitude) / 2,
                (mRouteLine.starting.longitude + mRouteLine.terminal.longitude) / 2);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reports a click as handled only for a marker this overlay added.
        return mOverlays.contains(marker);
    }
}
