/*
 * Section home data with background and avatar images, totals, and a post list whose getter
 * creates an empty list when none is set.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpHomeList implements Serializable {

	public String id, name;
	public DDImage background, avatar;
	public int  seekhelpTotal, memberTotal;
	private ArrayList<SeekhelpDetailBean> content;

	public ArrayList<SeekhelpDetailBean> getList() {
		if (content == null) {
			content = new ArrayList<>();
		}
		return content;
	}

}
