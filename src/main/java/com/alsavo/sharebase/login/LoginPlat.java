/*
 * Holds an icon id and a platform name, both set by the constructor.
 */
package com.alsavo.sharebase.login;

public class LoginPlat {

	public int icon;

	public String platname;

	public LoginPlat(int icon, String platname) {
		super();
		this.icon = icon;
		this.platname = platname;
	}

}
