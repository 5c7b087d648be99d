/* Stand-in for the Baidu search SDK (com.baidu, not served): the point to look up. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng v) { location = v; return this; }
}
