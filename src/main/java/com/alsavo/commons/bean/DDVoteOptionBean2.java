package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * An option of a vote: its id, title and how many votes it has.
 */
public class DDVoteOptionBean2 implements Serializable {

	public String option_id;
	public String title;
	public String single_total;

	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSingle_total(String single_total) {
		this.single_total = single_total;
	}
}
