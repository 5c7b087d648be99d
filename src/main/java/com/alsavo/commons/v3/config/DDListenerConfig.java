package com.alsavo.commons.v3.config;

import java.io.Serializable;
import java.util.List;

/**
 * A page listener (__listeners__): when the app broadcasts the notification (e.g.
 * "login_success"), the uris are opened for the page.
 */
public class DDListenerConfig implements Serializable {

	public String notification;
	public List<String> uris;
}
