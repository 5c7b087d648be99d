/*
 * Push credentials; isHasPush is true only when avAppId and avAppKey are both non-null and
 * non-empty.
 */
package com.alsavo.commons.config;

import android.text.TextUtils;

public class DDPushKey extends DDAttributeV2{
	public String avAppId;
	public String avAppKey;
	
	public boolean isHasPush() {
		return !TextUtils.isEmpty(avAppId)&&!TextUtils.isEmpty(avAppKey);
	}
}
