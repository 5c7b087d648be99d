package com.alsavo.commons.db.bean;

/**
 * Stored content (its JSON) by content id, with the time it was written.
 */
public class DDContentEntity {

	private String cid;
	private String data;
	private long time;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
