package com.alsavo.commons.config;

import android.text.TextUtils;

/**
 * The price symbol of the app's currency code (app info "currency").
 */
public class DDCurrencySymbol {

	public static final String DEFAULT = "¥";

	/**
	 * "CNY" gives ¥, "USD" $, "EUR" €, "GBP" £, "JPY" ¥, "HKD" HK$, "TWD" NT$; an empty or
	 * unknown code gives the default ¥.
	 */
	public static String valueOf(String currency) {
		if (TextUtils.isEmpty(currency)) {
			return DEFAULT;
		}
		switch (currency.trim().toUpperCase()) {
			case "USD":
				return "$";
			case "EUR":
				return "€";
			case "GBP":
				return "£";
			case "HKD":
				return "HK$";
			case "TWD":
				return "NT$";
			case "CNY":
			case "RMB":
			case "JPY":
			default:
				return DEFAULT;
		}
	}
}
