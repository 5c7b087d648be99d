/* Stand-in for the Baidu search SDK (com.baidu, not served): a biking route request. */
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption {
    public PlanNode from;
    public PlanNode to;

    public BikingRoutePlanOption from(PlanNode v) { from = v; return this; }
    public BikingRoutePlanOption to(PlanNode v) { to = v; return this; }
}
