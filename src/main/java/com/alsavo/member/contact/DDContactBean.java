/*
 * Serializable model for one address-book row: a user, a group, a system entry or a flag entry,
 * told apart by dataType. It also holds the selection flag used by ContactUserAdapter and the sort
 * letters used for sectioning and by PinyinComparator.
 */
package com.alsavo.member.contact;

import android.text.TextUtils;

import java.io.Serializable;

public class DDContactBean implements Serializable {

	/**
	 * These values double as the adapter's view types, so they stay within 0 to 3.
	 */
	public static final int CONTACT_TYPE_SYS = 0;// 系统
	public static final int CONTACT_TYPE_USER = 1;// 好友
	public static final int CONTACT_TYPE_GROUP = 2;// 群组
	public static final int CONTACT_TYPE_FLAG = 3;// 标识 群组+

	private static final String JOINT = "1";

	public String avatar;
	public String id;
	public String nickName;
	public String name;
	public String remark;
	public String isJoin;
	public boolean is_fans;
	public boolean isCheck = false;// 是否被选中

	private String sortLetters; // 显示数据拼音的首字母
	private int dataType;

	public boolean isJoin() {
		// True only when isJoin is exactly "1".
		return isJoin.equals(JOINT);
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * 依次按备注名、昵称、用户名的顺序往下取
	 */
	public String getShowName() {
		// The literal string "null" counts as absent for remark and nickName but not for name.
		// Example: remark "null", nickName "", name "abc" gives "abc".
		if (!TextUtils.isEmpty(remark) && !TextUtils.equals("null", remark)) {
			return remark;
		} else if (!TextUtils.isEmpty(nickName) && !TextUtils.equals("null", nickName)) {
			return nickName;
		} else if (!TextUtils.isEmpty(name)) {
			return name;
		} else {
			return id;// 否则取id
		}
	}
}
