package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * Counts of new things about the member (the user center's red dot): unread system messages.
 */
public class DDNumWithMeBean implements Serializable {

	public int system_message;
}
