/*
 * Serializable channel record that adds a status flag, logo, stream fields and a programme list to
 * DDMediaBaseBean, holding data only.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.List;

public class DDChannelBean extends DDMediaBaseBean implements Serializable {
	
	public boolean channel_status;
	public DDImage logo;
	public String m3u8;
	public String proportion;
	public boolean signal_mode;
	public String stream_url;
	public String stream_mark;
	public int stream_rate;
	public List<DDProgrammeBean> programme_list;

}
