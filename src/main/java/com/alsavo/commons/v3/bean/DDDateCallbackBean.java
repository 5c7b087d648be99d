package com.alsavo.commons.v3.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A date picked in a date selector, with the callback and type ids of the request it answers.
 */
public class DDDateCallbackBean implements Serializable {

	private String callbackId;
	private String typeId;
	private Date date;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
