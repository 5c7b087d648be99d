package com.alsavo.commons.db.bean;

import android.text.TextUtils;

import com.alsavo.commons.interfaces.PinyinLetters;

import java.io.Serializable;

/**
 * A chat contact: member id, avatar, nickname and the remark the user gave it; shown by its
 * remark when there is one.
 */
public class ContactsItem implements Serializable, PinyinLetters {

	public String id;
	public String avatar;
	public String nick_name;
	public String remark;
	public String letters;

	public String getShowName() {
		return !TextUtils.isEmpty(remark) ? remark : (nick_name != null ? nick_name : "");
	}

	@Override
	public String getLetters() {
		return letters != null ? letters : "#";
	}
}
