/*
 * Keeps one customer-service member bean in its own preference store, named by the NAME set in the
 * constructor, under a single fixed key.
 */
package com.alsavo.baseui.context;

import com.alsavo.base.context.DDSharePreference;
import com.alsavo.commons.v2.bean.DDMemberBean;

public class DDCustomerServicesSharePreference extends DDSharePreference {
	public static DDCustomerServicesSharePreference sharePreference;
	private static final String KEY_INFO = "customer_services";

	public DDCustomerServicesSharePreference() {
		NAME = "dd-customer-services";
	}

	/**
	 * Created on first use and shared afterwards; saveInfo and getInfo both go through it.
	 */
	public static DDCustomerServicesSharePreference getSp() {
		if (sharePreference == null) {
			sharePreference = new DDCustomerServicesSharePreference();
		}
		return sharePreference;
	}

	public static void saveInfo(DDMemberBean info) {
		getSp().saveObject(KEY_INFO, info);
	}

	public static DDMemberBean getInfo() {
		return getSp().getObject(KEY_INFO, DDMemberBean.class);
	}
}
