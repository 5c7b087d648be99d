package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A business card read from a QR code (address book JSON): names, phone numbers, addresses and
 * emails are lists, shown joined by ",", and the organization, url and note single texts.
 */
public class DDQRResultBean implements Serializable {

	private List<String> names;
	private List<String> phoneNumbers;
	private List<String> addresses;
	private List<String> emails;
	private String org;
	private String url;
	private String note;

	private static String join(List<String> list) {
		return list == null ? null : TextUtils.join(",", list);
	}

	public String getNames() {
		return join(names);
	}

	public String getPhoneNumbers() {
		return join(phoneNumbers);
	}

	public String getAddresses() {
		return join(addresses);
	}

	public String getEmails() {
		return join(emails);
	}

	public String getOrg() {
		return org;
	}

	public String getUrl() {
		return url;
	}

	public String getNote() {
		return note;
	}
}
