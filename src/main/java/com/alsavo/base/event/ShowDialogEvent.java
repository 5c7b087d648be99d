/*
 * Event carrying one message string, set once and read through getMsg.
 */
package com.alsavo.base.event;

public class ShowDialogEvent {
	private String msg;

	public ShowDialogEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
