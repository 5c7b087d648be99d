/* Stand-in for the Baidu map SDK (com.baidu, not served): the map state: type, camera, own position and overlays, kept in memory; nothing is drawn. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<Overlay> overlays = new ArrayList<>();
    public int mapType;
    public LatLng target;
    public float zoom = 12;
    public boolean myLocationEnabled;
    public MyLocationData myLocationData;
    public OnMapClickListener mapClickListener;
    public OnMarkerClickListener markerClickListener;

    public void setMapType(int type) { mapType = type; }
    public void setMyLocationEnabled(boolean v) { myLocationEnabled = v; }
    public void setMyLocationData(MyLocationData data) { myLocationData = data; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    /**
     * This is empty in this stub, and nothing here shows an info window.
     */
    public void hideInfoWindow() { }
    public void clear() { overlays.clear(); }

    /**
     * Applies the change at once with no animation, unlike the real map.
     */
    public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }

    public void setMapStatus(MapStatusUpdate update) {
        target = update.target;
        if (update.zoom != null) zoom = update.zoom;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
        overlays.add(o);
        return o;
    }
}
