/*
 * Carries one statistics event as a serializable bean, with plain getters and setters for the ids,
 * the app and library versions, the location, the user and the parameters. The three timing fields
 * have no value setters and must be filled in order: setStarttime, then setEndtime, then
 * setDuration_time, which works out the duration from the two stamps. The bean does not check
 * values, and it leaves the meaning of status to its callers.
 */
package com.alsavo.statistics.bean;

import java.io.Serializable;

/**
 * One recorded statistics event (table of DDSqlite): which page or content (targetid) was open
 * from when to when, in which app and on which device; uploaded is 1 once sent.
 */
public class DDBaseEventBean implements Serializable {

	private int id;
	private String targetid;
	private String eventName;
	private String device_id;
	private String app_id;
	private String app_version_code;
	private String app_version_name;
	private String dd_version_code;
	private String dd_version_name;
	/**
	 * Location is split into country, province and city as int codes, while latitude and longitude
	 * are kept as strings.
	 */
	private int country;
	private int province;
	private int city;
	private String latitude;
	private String longitude;
	private String user_id;
	private String params;
	/**
	 * Times are whole seconds, because the integer division drops the milliseconds; duration_time
	 * is derived from the two stamps and is never given directly.
	 */
	private long starttime;
	private long endtime;
	private long duration_time;
	private int status;
	private int uploaded;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTargetid() { return targetid; }
	public void setTargetid(String targetid) { this.targetid = targetid; }
	public String getEventName() { return eventName; }
	public void setEventName(String eventName) { this.eventName = eventName; }
	public String getDevice_id() { return device_id; }
	public void setDevice_id(String device_id) { this.device_id = device_id; }
	public String getApp_id() { return app_id; }
	public void setApp_id(String app_id) { this.app_id = app_id; }
	public String getApp_version_code() { return app_version_code; }
	public void setApp_version_code(String app_version_code) { this.app_version_code = app_version_code; }
	/**
	 * Overload that stores an int version code as its decimal string, e.g. 42 becomes "42".
	 */
	public void setApp_version_code(int app_version_code) { this.app_version_code = String.valueOf(app_version_code); }
	public String getApp_version_name() { return app_version_name; }
	public void setApp_version_name(String app_version_name) { this.app_version_name = app_version_name; }
	public String getDd_version_code() { return dd_version_code; }
	public void setDd_version_code(String dd_version_code) { this.dd_version_code = dd_version_code; }
	public String getDd_version_name() { return dd_version_name; }
	public void setDd_version_name(String dd_version_name) { this.dd_version_name = dd_version_name; }
	public int getCountry() { return country; }
	public void setCountry(int country) { this.country = country; }
	public int getProvince() { return province; }
	public void setProvince(int province) { this.province = province; }
	public int getCity() { return city; }
	public void setCity(int city) { this.city = city; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public String getParams() { return params; }
	public void setParams(String params) { this.params = params; }
	public long getStarttime() { return starttime; }
	public long getEndtime() { return endtime; }
	public long getDuration_time() { return duration_time; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getUploaded() { return uploaded; }
	public void setUploaded(int uploaded) { this.uploaded = uploaded; }

	/**
	 * Marks the start as now (seconds).
	 */
	public void setStarttime() {
		// Stamps taken within the same second are equal, so a very short event ends up with a
		// duration of 0.
		starttime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Marks the end as now (seconds).
	 */
	public void setEndtime() {
		endtime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Seconds between start and end; 0 until both are set.
	 */
	public void setDuration_time() {
		// Example: start 100 and end 160 give 60; end 90 with start 100 gives 0 instead of a
		// negative value; start 0 gives 0. The duration is read from the stamps only when this
		// runs, so call it again after a later setEndtime.
		duration_time = (starttime > 0 && endtime >= starttime) ? endtime - starttime : 0;
	}
}
