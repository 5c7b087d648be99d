/* Stand-in for the Baidu map SDK (com.baidu, not served): camera changes. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus s) { return new MapStatusUpdate(s.target, s.zoom); }
    public static MapStatusUpdate newLatLng(LatLng target) { return new MapStatusUpdate(target, null); }
}
