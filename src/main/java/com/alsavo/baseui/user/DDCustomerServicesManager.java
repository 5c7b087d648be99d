/*
 * Keeps the customer-service member in memory, loading it from preferences on the first read and
 * writing preferences before the cache on save; a null stored value is reloaded on each read.
 */
package com.alsavo.baseui.user;

import com.alsavo.baseui.context.DDCustomerServicesSharePreference;
import com.alsavo.commons.v2.bean.DDMemberBean;

public class DDCustomerServicesManager {
	private static DDMemberBean info;

	public static DDMemberBean getInfo() {
		if (info == null) {
			info = DDCustomerServicesSharePreference.getInfo();
		}
		return info;
	}

	public static void saveInfo(DDMemberBean member) {
		DDCustomerServicesSharePreference.saveInfo(member);
		info = member;
	}
}
