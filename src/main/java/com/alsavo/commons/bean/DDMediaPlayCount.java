package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * Play time of a media content by a user (table of DDSqlite), in seconds, with the last position,
 * kept until it is uploaded.
 */
public class DDMediaPlayCount implements Serializable {

	private int id;
	private String content_id;
	private String url;
	private double duration;
	private double position;
	private String user_id;
	private String guid;

	public DDMediaPlayCount() {
	}

	public DDMediaPlayCount(String contentId, String url, double duration, double position, String userId) {
		this.content_id = contentId;
		this.url = url;
		this.duration = duration;
		this.position = position;
		this.user_id = userId;
	}

	public int getId() {
		return id;
	}

	public String getContentId() {
		return content_id;
	}

	public String getUrl() {
		return url;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getPosition() {
		return position;
	}

	public void setPosition(double position) {
		this.position = position;
	}

	public String getUserId() {
		return user_id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
