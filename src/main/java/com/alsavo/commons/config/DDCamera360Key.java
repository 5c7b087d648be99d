/*
 * Holds per-platform keys for the panoramic camera, one for Android and one for iOS.
 */
package com.alsavo.commons.config;

import java.io.Serializable;

public class DDCamera360Key implements Serializable {
	public String androidKey;
	public String iOSKey;
}
