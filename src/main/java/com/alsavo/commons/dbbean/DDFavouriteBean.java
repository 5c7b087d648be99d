/*
 * Carries one favourite record as ten private fields, each with its own getter and setter that do
 * no checks and set no defaults, so a null value stays null.
 */
package com.alsavo.commons.dbbean;

import java.io.Serializable;

/**
 * A content the member marked as favourite (table of DDSqlite), with what the favourites list
 * shows of it.
 */
public class DDFavouriteBean implements Serializable {

	/**
	 * Row id; it reads 0 until it is set.
	 */
	private int id;
	private String memberId;
	private String relationId;
	private String type;
	private String title;
	private String brief;
	private String picture;
	/**
	 * Like every field except id, this count is kept as text, and so is createTime, so callers
	 * convert these values themselves.
	 */
	private String pictureCount;
	private String templateId;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPictureCount() {
		return pictureCount;
	}

	public void setPictureCount(String pictureCount) {
		this.pictureCount = pictureCount;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
