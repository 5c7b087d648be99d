package com.alsavo.map.bean;

/**
 * A place found near a location or by a search: its name, address, city and position.
 */
public class DDPoiInfoBean extends DDBaseMapBean {
	public String name;
	public String address;
	public String city;
	public double latitude;
	public double longitude;

	public DDLocationInfo toLocationInfo() {
		DDLocationInfo info = new DDLocationInfo(latitude, longitude);
		info.setAddStr(address != null && !address.isEmpty() ? address : name);
		info.setCity(city);
		return info;
	}
}
