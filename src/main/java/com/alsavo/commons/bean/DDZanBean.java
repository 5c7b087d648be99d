/*
 * Serializable user entry with id, user name, nickname and avatar.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDZanBean implements Serializable {

	public String id;
	public String username;
	public String nick_name;
	public String avatar;

}
