/*
 * Holds one score kind as slug, name and value. getField and isSameField both work on the slug,
 * the same method names DDMemberExtensionBean uses for its field key.
 */
package com.alsavo.commons.v2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A score (points) kind of a member: its slug and value.
 */
public class DDMemberScoresBean implements Serializable {

	private String slug;
	private String name;
	private String value;

	public DDMemberScoresBean() {
	}

	public DDMemberScoresBean(String slug, String value) {
		this.slug = slug;
		this.value = value;
	}

	/**
	 * TextUtils.equals counts two nulls as equal, so a bean without a slug matches a null field.
	 */
	public boolean isSameField(String field) {
		return TextUtils.equals(slug, field);
	}

	public String getField() {
		return slug;
	}

	public String getSlug() {
		return slug;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
