/*
 * Serializable schedule for one period: a title, programme time and list of program entries.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.List;

public class DDProgrammeBean implements Serializable {

	public String                  title;
	public String                  programme_time;
	public List<DDProgramBean> program_list;

}
