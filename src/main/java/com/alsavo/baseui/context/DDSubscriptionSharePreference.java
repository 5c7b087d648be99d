/*
 * Marks items in the "dd-subscription" store by whether their key exists: removeSub stores an
 * empty string under the item id, addSub deletes that key, and isModuleLeft is true only while the
 * key is present.
 */
package com.alsavo.baseui.context;

import com.alsavo.base.context.DDSharePreference;

import java.util.Map;

public class DDSubscriptionSharePreference extends DDSharePreference {
	public DDSubscriptionSharePreference() {
		NAME = "dd-subscription";
	}

	public static DDSubscriptionSharePreference sharePreference = null;

	public static DDSubscriptionSharePreference getSp() {
		if (sharePreference == null) {
			sharePreference = new DDSubscriptionSharePreference();
		}
		return sharePreference;
	}

	public void addSub(String itemId) {
		remove(itemId);
	}

	public void removeSub(String itemId) {
		save(itemId, "");
	}

	public Map<String, ?> getAll() {
		// Returns every stored entry, i.e. each item id currently marked by removeSub.
		return getSharedPreferences().getAll();
	}

	public boolean isModuleLeft(String itemId) {
		return getSharedPreferences().contains(itemId);
	}
}
