/* Stand-in for the Baidu search SDK (com.baidu, not served): a transit route request. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    public PlanNode from;
    public PlanNode to;
    public String city;

    public TransitRoutePlanOption city(String v) { city = v; return this; }

    public TransitRoutePlanOption from(PlanNode v) { from = v; return this; }
    public TransitRoutePlanOption to(PlanNode v) { to = v; return this; }
}
