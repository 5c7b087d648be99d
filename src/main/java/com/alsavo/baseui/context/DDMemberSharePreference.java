/*
 * Stores the signed-in member's access token, login platform, IM token, secret and salt as strings
 * in the shared instance's preference store.
 */
package com.alsavo.baseui.context;

import com.alsavo.base.context.DDSharePreference;

public class DDMemberSharePreference extends DDSharePreference {
	public static DDMemberSharePreference sharePreference;

	public DDMemberSharePreference() {
		NAME = "dd-member";
	}

	public static DDMemberSharePreference getSp() {
		if (sharePreference == null) {
			sharePreference = new DDMemberSharePreference();
		}
		return sharePreference;
	}

	public void saveAccessToken(String access_token) {
		save("access_token", access_token);
	}

	/**
	 * Absent values come back as an empty string here and in getLoginPlat; the IM token, secret
	 * and salt use the one-argument getString and its default instead.
	 */
	public String getAccessToken() {
		return getString("access_token", "");
	}

	public void saveLoginPlat(String platType) {
		save("plat", platType);
	}

	public String getLoginPlat() {
		return getString("plat", "");
	}

	public void saveIMToken(String token) {
		save("im_token", token);
	}

	public String getIMToken() {
		return getString("im_token");
	}

	public void clearIMToken() {
		clear("im_token");
	}

	public void saveSecret(String secret) {
		save("secret", secret);
	}

	public String getSecret() {
		return getString("secret");
	}

	public void saveSalt(String salt) {
		save("salt", salt);
	}

	public String getSalt() {
		return getString("salt");
	}
}
