/*
 * Serializable media record that adds file size, encoding and format details, an m3u8 link and
 * thumbnail images to DDMediaBaseBean.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.List;

public class DDVodBean extends DDMediaBaseBean implements Serializable {

	public int filesize;
	public boolean status;
	public String m3u8;
	public String resolution;
	public int transcode_status;
	public int duration;
	public String proportion;
	public int bitrate;
	public String video_format;
	public String audio_format;
	public String audio_channel;
	public List<DDImage> thumbnail;
	
}
