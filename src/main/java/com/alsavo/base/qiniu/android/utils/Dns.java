/*
 * Resolves a host name through InetAddress and returns its addresses as text: all of them, the
 * first one, or all joined with semicolons.
 */
package com.alsavo.base.qiniu.android.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Dns {
	public static String[] getAddresses(String host) {
		InetAddress[] inetAddresses = null;
		try {
			inetAddresses = InetAddress.getAllByName(host);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// An unknown host gives an empty array, not null, so getAddress then returns null and
			// the joined form gets an empty array.
			return new String[0];
		}
		String[] addresses = new String[inetAddresses.length];
		for (int i = 0; i < addresses.length; i++) {
			addresses[i] = inetAddresses[i].getHostAddress();
		}
		return addresses;
	}

	public static String getAddress(String host) {
		String[] addesses = getAddresses(host);
		if (addesses != null) {
			if (addesses.length == 0) {
				return null;
			} else {
				// The first address is whichever the resolver listed first.
				return addesses[0];
			}
		}
		return null;
	}

	public static String getAddressesString(String host) {
		return StringUtils.join(getAddresses(host), ";");
	}
}
