package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * One video of a video list: its content, title, cover and stream url.
 */
public class DDVideoSource implements Serializable {

	public String content_id;
	public String title;
	public String indexpic;
	public String m3u8;
}
