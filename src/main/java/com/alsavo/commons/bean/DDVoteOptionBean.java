/*
 * Serializable vote option with id, title, brief and vote count, holding data only.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDVoteOptionBean implements Serializable {

	public String id;

	public String title;
	public int voteNum;// 已投
	public String brief;

}
