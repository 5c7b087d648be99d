/*
 * Builds an ACTION_INSERT intent on the contacts content URI. Each non-empty field becomes its
 * insert extra. The url and the note are merged into the single notes extra.
 */
package com.alsavo.qrcode.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Builds the system intent that adds a scanned business card to the contacts.
 */
public class ConnectUtil {

	public static Intent insertContact(Context context, String name, String phone, String address, String email,
			String company, String url, String note) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		putIfPresent(intent, ContactsContract.Intents.Insert.NAME, name);
		putIfPresent(intent, ContactsContract.Intents.Insert.PHONE, phone);
		putIfPresent(intent, ContactsContract.Intents.Insert.POSTAL, address);
		putIfPresent(intent, ContactsContract.Intents.Insert.EMAIL, email);
		putIfPresent(intent, ContactsContract.Intents.Insert.COMPANY, company);
		// With url "u" and note "n" the notes become "u\nn". With only the note they are "n", with
		// no leading newline.
		StringBuilder notes = new StringBuilder();
		if (!TextUtils.isEmpty(url)) {
			notes.append(url);
		}
		if (!TextUtils.isEmpty(note)) {
			if (notes.length() > 0) {
				notes.append('\n');
			}
			notes.append(note);
		}
		// When both parts are empty the text is "", and putIfPresent then leaves the notes extra
		// out.
		putIfPresent(intent, ContactsContract.Intents.Insert.NOTES, notes.toString());
		return intent;
	}

	/**
	 * Both null and "" are skipped, so the intent carries only the fields that were actually
	 * filled.
	 */
	private static void putIfPresent(Intent intent, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			intent.putExtra(key, value);
		}
	}
}
