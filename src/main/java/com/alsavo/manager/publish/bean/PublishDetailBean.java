/*
 * Serializable record of one published content item: ids, time strings, a JSON text of field data
 * and a visibility code. The visibility code is checked against the STATUS codes by isDataPublish
 * and isDataStatusValid; the helper class in this package wraps a bean and parses its dataMap text
 * into a map.
 */
package com.alsavo.manager.publish.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PublishDetailBean implements Serializable{
	
	/**
	 * Fixed version id, so serialized beans keep matching as long as this value is not changed.
	 */
	private static final long serialVersionUID = 1L;
	
	/**数据状态*/
	public static enum STATUS{
		
		/**未审核*/
		UNCHECK("0"),
		/**已审核*/
		CHECK("1"),
		/**已发布*/
		PUBLISH("2"),
		/**已撤销*/
		REVOKE("3");
		
		/**
		 * The text code that is stored in the visible field, from "0" for unchecked to "3" for
		 * revoked.
		 */
		private String code;
		
		private STATUS(String code){
			this.code = code;
		}
		
		public String getStatus(){
			return code;
		}
	}
	
    /**
     * 主键ID,非业务字段，仅用于持久化
     */
    private Long _id;
    /**
     * 模型ID
     */
    private String modelId;
    /**
     * 节点ID
     */
    private String nodeId;
    /**
     * 页面样式ID
     */
    private String styleId;
    /**
     * 发布ID
     */
    private String publishId;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 发布时间
     */
    private String publishTime;
    /**
     * 数据的JSON字符串
     */
    private String dataMap;
    /**
     * 分类ID
     */
    private String guid;
    /**
     * 分类名称
     */
    private String category;
    /**
     * slug标示
     */
    private String modelSlug;
    /**
     * pub状态
     */
    private String visible;
    
    /**
     * Copies every argument as given, nulls included; nothing is checked or parsed here.
     */
    public PublishDetailBean(Long _id, String modelId, String nodeId, String styleId, String publishId, 
    		String createTime, String updateTime, String publishTime, String dataMap, String guid,
    		String category, String modelSlug, String visible){
    	this._id = _id;
    	this.modelId = modelId;
    	this.nodeId = nodeId;
    	this.styleId = styleId;
    	this.publishId = publishId;
    	this.createTime = createTime;
    	this.updateTime = updateTime;
    	this.publishTime = publishTime;
    	this.dataMap = dataMap;
    	this.guid = guid;
    	this.category = category;
    	this.modelSlug = modelSlug;
    	this.visible = visible;
    }
    
    public PublishDetailBean(){
    	
    }
    
    /**
     * Returns true only when visible equals the PUBLISH code "2", so "0", "1" and "3" give false.
     * A null or empty visible also counts as published and returns true, so callers that need a
     * real status should check isDataStatusValid first.
     */
    public boolean isDataPublish(){
    	if (!TextUtils.isEmpty(visible)) {
			return visible.equals(STATUS.PUBLISH.getStatus());
		}else {
			return true;
		}
    }
    
    public boolean isDataStatusValid(){
    	// True when visible holds any non-empty text, even a code outside STATUS such as "9".
    	return !TextUtils.isEmpty(visible);
    }

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getDataMap() {
		return dataMap;
	}

	/**
	 * Takes raw JSON text as is; the helper class parses it into a map and writes it back here.
	 */
	public void setDataMap(String dataMap) {
		this.dataMap = dataMap;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getModelSlug() {
		return modelSlug;
	}

	public void setModelSlug(String modelSlug) {
		this.modelSlug = modelSlug;
	}

	public String getVisible() {
		return visible;
	}

	/**
	 * Expected to hold one of the STATUS codes, read through getStatus().
	 */
	public void setVisible(String visible) {
		this.visible = visible;
	}
	
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

}
