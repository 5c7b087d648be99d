/* Stand-in for the Baidu location SDK (com.baidu, not served): a location fix; the stand-in client only answers failed fixes (type 167). */
package com.baidu.location;

/**
 * Radius, country, province, district, city code and time have no setters here, so they stay 0 or
 * null.
 */
public class BDLocation {
    private int locType = 167;
    private double latitude, longitude;
    private float radius;
    private String city, addrStr, country, province, district, cityCode, time;

    public int getLocType() { return locType; }
    public void setLocType(int v) { locType = v; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
    public float getRadius() { return radius; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String v) { addrStr = v; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getDistrict() { return district; }
    public String getCityCode() { return cityCode; }
    public String getTime() { return time; }
}
