/* Stand-in for the Baidu search SDK (com.baidu, not served): a driving route request. */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public PlanNode from;
    public PlanNode to;

    public DrivingRoutePlanOption from(PlanNode v) { from = v; return this; }
    public DrivingRoutePlanOption to(PlanNode v) { to = v; return this; }
}
