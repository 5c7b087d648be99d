package com.alsavo.coupons.bean;

/**
 * One tab of the coupon page: its title and the coupon status it lists ("valid", "used" or "invalid").
 */
public class DDCouponStateBean {
    private String name;
    private String sign;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
