/* Stand-in for the Baidu search SDK (com.baidu, not served): a route end. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    public final LatLng location;

    private PlanNode(LatLng location) { this.location = location; }

    public static PlanNode withLocation(LatLng location) { return new PlanNode(location); }
}
