/*
 * Static state shared by login code: icons keyed by platform name, and the bean that onComplete
 * reads.
 */
package com.alsavo.sharebase.login;

import com.alsavo.commons.bean.DDLoginPlatBean;

import java.util.HashMap;

public class LoginUtils {
	public static HashMap<String, LoginPlat> platIcons = new HashMap<String, LoginPlat>();
	public static DDLoginPlatBean tempPlatInfoBean;

	public static DDLoginPlatBean getTempPlatInfoBean() {
		return tempPlatInfoBean;
	}

}
