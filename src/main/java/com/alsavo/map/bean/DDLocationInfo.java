/*
 * Holds one located position: latitude and longitude, plus, when known, a formatted address with
 * its country, province, city, city code and district, and a time value. It is Serializable, so it
 * can be passed as a whole.
 */
package com.alsavo.map.bean;

import java.io.Serializable;

/**
 * A located position: coordinates and, when the locator knows them, the address and its parts.
 */
public class DDLocationInfo implements Serializable {
    /**
     * Both coordinates stay 0.0 when the object is built with the no-argument constructor and
     * never set.
     */
    private double latitude;
    private double longitude;
    /**
     * The address fields are null until set; DDPoiInfoBean fills addStr with the place's address,
     * or with its name when the address is empty.
     */
    private String addStr;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    /**
     * Stored and returned as given; no unit is fixed here.
     */
    private long time;

    public DDLocationInfo() {
    }

    public DDLocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddStr() {
        return addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
