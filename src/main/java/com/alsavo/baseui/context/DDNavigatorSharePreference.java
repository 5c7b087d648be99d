/*
 * A lazily created shared preference store whose NAME is set to a fixed store name; it adds no
 * keys beyond the inherited methods.
 */
package com.alsavo.baseui.context;

import com.alsavo.base.context.DDSharePreference;

public class DDNavigatorSharePreference extends DDSharePreference {
	public static DDNavigatorSharePreference sharePreference;

	public DDNavigatorSharePreference() {
		NAME = "dd-logsend";
	}

	public static DDNavigatorSharePreference getSp() {
		if (sharePreference == null) {
			sharePreference = new DDNavigatorSharePreference();
		}
		return sharePreference;
	}

}
