/*
 * Wraps an Android Context and forwards app and user queries to the static DDAppContext and
 * DDUserContext holders, so callers read app name, version, theme colour and login state through
 * one object.
 */
package com.alsavo.module.sdk.context;

import android.content.Context;

import com.alsavo.commons.v3.context.DDAppContext;
import com.alsavo.commons.v3.context.DDUserContext;
import com.alsavo.module.sdk.module.DDUser;

public class DDContext {
	private Context mContext;
	
	public DDContext(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public String getAppName() {
		return DDAppContext.getName();
	}
	
	public String getVersionCode(){
	    return DDAppContext.getVersionCode();
	}
	
	public String getVersionName(){
	    return DDAppContext.getVersionName();
	}
	
	public boolean isLogin() {
		return DDUserContext.isLogin();
	}
	
	/**
	 * Returns null when not logged in; otherwise builds a new DDUser from the id, avatar and
	 * nickname read at the time of the call.
	 */
	public DDUser getUserInfo() {
		DDUser user = null;
		boolean isLogin = DDUserContext.isLogin();
		if (isLogin) {
			user = new DDUser();
			user.setId(DDUserContext.getId());
			user.setAvatar(DDUserContext.getAvatar());
			user.setName(DDUserContext.getNickname());
		}
		return user;
	}
	
	public int getThemeColor() {
		return DDAppContext.getThemeColor();
	}
}
