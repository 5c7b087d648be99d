/* Stand-in for the Baidu map SDK (com.baidu, not served): a camera change. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) { this.target = target; this.zoom = zoom; }
}
