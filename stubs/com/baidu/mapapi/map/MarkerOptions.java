/* Stand-in for the Baidu map SDK (com.baidu, not served): a marker: its position and image. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    public LatLng position;
    public BitmapDescriptor icon;

    public MarkerOptions position(LatLng v) { position = v; return this; }
    public MarkerOptions icon(BitmapDescriptor v) { icon = v; return this; }
}
