/*
 * Serializable base record for media content: identity, titles, authorship, publish time, comment
 * switch, body text and an index picture.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDMediaBaseBean implements Serializable {

	public String          id;
	public String          create_time;
	public String          source;
	public String          title;
	public String          sub_title;
	public String          brief;
	public String          author;
	public String          publish_time;
	public boolean         commentOpen;
	public String          content;
	public DDImage indexpic;
}
