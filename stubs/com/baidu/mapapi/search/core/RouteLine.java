/* Stand-in for the Baidu search SDK (com.baidu, not served): a route: its start and end. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    public LatLng starting;
    public LatLng terminal;
}
