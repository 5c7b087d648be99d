/*
 * Read-only device statistics: the total device count, device counts for today and yesterday, and
 * active device counts for today and yesterday. All counts are kept as strings, so callers must
 * parse them before doing arithmetic.
 */
package com.alsavo.manager.main.bean;

public class StatisticsBean {
    /** 设备总数量 */
    private String total_device;
    /** 昨天设备数量 */
    private String total_device_yesterday;
    /** 今日设备数量 */
    private String total_device_today;
    /** 今日活跃设备数 */
    private String total_activate_today;
    /** 昨日活跃设备数 */
    private String total_activate_yesterday;

    public String getTotal_device() {
        return total_device;
    }

    public String getTotal_device_yesterday() {
        return total_device_yesterday;
    }

    public String getTotal_device_today() {
        return total_device_today;
    }

    public String getTotal_activate_today() {
        return total_activate_today;
    }

    public String getTotal_activate_yesterday() {
        return total_activate_yesterday;
    }

}
