package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * A push message of the push message list: its id, title, text, the uri it opens and when it was
 * sent.
 */
public class DDMsgPushBean implements Serializable {

	public String id;
	public String title;
	public String content;
	public String uri;
	public String create_time;
}
