package com.alsavo.commons.config;

/**
 * Holds separate Android and iOS keys; nothing here validates them.
 */
public class DDCamera360Key {
	public String androidKey;
	public String iOSKey;
}
