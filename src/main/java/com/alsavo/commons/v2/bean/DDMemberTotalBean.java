package com.alsavo.commons.v2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of members (e.g. the members a user invited) with the total count.
 */
public class DDMemberTotalBean implements Serializable {

	public int total;
	public List<DDMemberBean> data;
}
