/* Stand-in for the Baidu search SDK (com.baidu, not served): a walking route request. */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    public PlanNode from;
    public PlanNode to;

    public WalkingRoutePlanOption from(PlanNode v) { from = v; return this; }
    public WalkingRoutePlanOption to(PlanNode v) { to = v; return this; }
}
