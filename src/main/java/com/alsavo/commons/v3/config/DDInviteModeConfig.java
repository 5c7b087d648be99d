package com.alsavo.commons.v3.config;

/**
 * Whether members can invite others (the invitation entry of the user center); off unless the
 * app's settings turn it on.
 */
public class DDInviteModeConfig {

	public static boolean invite = false;

	public static boolean enableInvite() {
		return invite;
	}
}
