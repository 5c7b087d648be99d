/*
 * Post record with images, joints and comments; each list getter creates an empty list on first
 * call when none is set and returns the stored list, so callers can add to it.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpDetailBean implements Serializable {

	public boolean is_joint = false;

	private static final String TYPE_LIMIT = "limit_member";
	private static final String TYPE_MANAGER = "manage_member";
	private static final String TYPE_REGISTER = "register_member";

	public String id, sectionName, sectionId, memberId, memberName, memberAvatar, content;
	private ArrayList<DDImage> contentImage;
	public ArrayList<SeekhelpJointBean> joint;
	public ArrayList<SeekhelpCommentBean> comment;
	public String location, createTime, sortId, memberGroupFieldName;
	/**
	 * Any nonzero value makes isTop() return true.
	 */
	public int isTop = 0;
	public int commentNum, jointNum, shareNum;

	public ArrayList<DDImage> getContentImg() {
		if (contentImage == null) {
			contentImage = new ArrayList<>();
		}
		return contentImage;
	}

	public ArrayList<SeekhelpCommentBean> getCommentList() {
		if (comment == null) {
			comment = new ArrayList<>();
		}
		return comment;
	}

	public ArrayList<SeekhelpJointBean> getJointList() {
		if (joint == null) {
			joint = new ArrayList<>();
		}
		return joint;
	}

	/**
	 * Requires non-empty id, sectionId, memberId and content; images, comments and counts are not
	 * checked.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(sectionId) && !TextUtils.isEmpty(memberId)
				&& !TextUtils.isEmpty(content);
	}

	public boolean isTop() {
		return !(isTop == 0);
	}

	/**
	 * True only for the "manage_member" group.
	 */
	public boolean isUserManager() {
		if (!TextUtils.isEmpty(memberGroupFieldName)) {
			return TextUtils.equals(memberGroupFieldName, TYPE_MANAGER);
		}
		return false;
	}

}
