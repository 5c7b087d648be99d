/*
 * Comment record whose reply and joint lists are created by their getters when unset, so the
 * getters never return null and additions to the returned lists stay on the bean.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpCommentBean implements Serializable {

	public boolean is_joint = false;

	private static final String TYPE_LIMIT = "limit_member";
	private static final String TYPE_MANAGER = "manage_member";
	private static final String TYPE_REGISTER = "register_member";

	public String id, commentFid, cid, memberId, memberName, memberAvatar, content;
	private ArrayList<SeekhelpReplyBean> reply;
	private ArrayList<SeekhelpJointBean> joint;
	public String location;
	public String createTime, commentType, memberGroupFieldName;
	public int commentNum, jointNum;
	public String sortId;// 排序字段

	public ArrayList<SeekhelpReplyBean> getReplyList() {
		if (reply == null) {
			reply = new ArrayList<>();
		}
		return reply;
	}

	public ArrayList<SeekhelpJointBean> getJointList() {
		if (joint == null) {
			joint = new ArrayList<>();
		}
		return joint;
	}

	/**
	 * True only when memberGroupFieldName equals "manage_member"; an empty or other group gives
	 * false.
	 */
	public boolean isUserManager() {
		if (!TextUtils.isEmpty(memberGroupFieldName)) {
			return TextUtils.equals(memberGroupFieldName, TYPE_MANAGER);
		}
		return false;
	}

}
