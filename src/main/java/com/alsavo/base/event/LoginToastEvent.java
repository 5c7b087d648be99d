/*
 * Event wrapping a single toast text, fixed at construction and read through getToastInfo.
 */
package com.alsavo.base.event;

public class LoginToastEvent {
	private String toastInfo;

	public LoginToastEvent(String toastInfo) {
		super();
		this.toastInfo = toastInfo;
	}
	
	public String getToastInfo() {
		return toastInfo;
	}
	
	
}
