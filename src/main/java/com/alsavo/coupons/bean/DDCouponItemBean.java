package com.alsavo.coupons.bean;

/**
 * A coupon of the member: name, value, spend threshold (0 for none), ISO 8601 validity and status.
 */
public class DDCouponItemBean {
    private String id;
    private String name;
    private String worth;
    private float reach;
    private String from_time;
    private String to_time;
    private String status;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getWorth() { return worth; }
    public float getReach() { return reach; }
    public String getFrom_time() { return from_time; }
    public String getTo_time() { return to_time; }
    public String getStatus() { return status; }
}
