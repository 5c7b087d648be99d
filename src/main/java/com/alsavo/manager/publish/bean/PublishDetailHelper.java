/*
 * Wraps a PublishDetailBean and keeps its JSON dataMap text as a parsed key/value map, so fields
 * such as title and content can be read and written by key. Edits go to the map and set isModify;
 * getDetailWithMap then serializes the map back into the bean's dataMap text. Equality and hashing
 * use only the publishId, and a separate isSelected flag carries list selection state.
 */
package com.alsavo.manager.publish.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishDetailHelper {
	
	/**
	 * Never null after either constructor, though setDetail stores whatever it is given.
	 */
	private PublishDetailBean detailBean;
	/** 保存数据map, 存储上一次转化的结果 */
	private Map<String, Object> dataMap;
	/** 标识map是否更改过，若更改过需要重新将map转化为JSON */
	private boolean isModify = true; 
	/** 标识是否被选中 */
	private boolean isSelected = false;
	
	/**
	 * Starts with an empty bean and an empty map, so getters return null for unset keys rather
	 * than "".
	 */
	public PublishDetailHelper(){
		this.detailBean = new PublishDetailBean();
		dataMap = new HashMap<String, Object>();
	}
	
	public PublishDetailHelper(PublishDetailBean detailBean){
		if (detailBean != null) {
			this.detailBean = detailBean;
			final String dataStrMap = detailBean.getDataMap();
			if (!TextUtils.isEmpty(dataStrMap)) {
				// If the text is not valid JSON, toDataMap returns null and the check below
				// replaces it with an empty map.
				dataMap = toDataMap(dataStrMap);
			}
		}else {
			this.detailBean = new PublishDetailBean();	
		}
		if (dataMap == null) {
			dataMap = new HashMap<String, Object>();
		}
	}
	
	/**
	 * Replaces the bean and reparses its dataMap text. When that text is empty the previous map is
	 * kept, so fields from the old item still show through.
	 */
	public PublishDetailHelper setDetail(PublishDetailBean detail){
		this.detailBean = detail;
		final String dataStrMap = detail.getDataMap();
		if (!TextUtils.isEmpty(dataStrMap)) {
			this.isModify = true;
			this.dataMap = toDataMap(dataStrMap);
		}
		return this;
	}
	
	public PublishDetailBean getDetail(){
		return detailBean;
	}
	
	/**
	 * Because isModify starts true, the first call always serializes the map into the bean; later
	 * calls do so only after addParam, removeParam or a reparse. Example: setTitle("A") then
	 * getDetailWithMap() writes {"title":"A"} (plus any other keys) into the bean.
	 */
	public PublishDetailBean getDetailWithMap(){
		if (isModify && dataMap != null) {
			detailBean.setDataMap(dataMapToJSON());
			isModify = false;
		}
		return detailBean;
	}
	
	public void setId(long id){
		if (detailBean != null) {
			detailBean.set_id(id);
		}
	}
	
	public String getModelId(){
		return detailBean != null ? detailBean.getModelId() : null;
	}
	
	public String getPublishId(){
		return detailBean != null ? detailBean.getPublishId() : null;
	}
	
	public String getStyleId(){
		return detailBean != null ? detailBean.getStyleId() : null;
	}
	
	/**
	 * False when there is no bean, otherwise whether the bean's visible text is non-empty.
	 */
	public boolean isStatusValid(){
		return detailBean != null ? detailBean.isDataStatusValid() : false;
	}
	
	public boolean isDataPublish(){
		return detailBean != null ? detailBean.isDataPublish() : false;
	}
	
	/**
	 * Empty text is ignored and the current map stays. Invalid JSON leaves the map null, after
	 * which getTitle and similar getters return "".
	 */
	public void setDataStrMap(String dataStr){
		if (!TextUtils.isEmpty(dataStr)) {
			this.isModify = true;
			dataMap = toDataMap(dataStr);
		}
	}
	
	public String getTitle(){
		return dataMap != null ? getParam("title") : "";
	}
	
	public void setTitle(String title){
		addParam("title", title);
	}
	
	public String getBrief(){
		return dataMap != null ? getParam("brief") : "";
	}
	
	public String getContent(){
		return dataMap != null ? getParam("content") : "";
	}
	
	public void setContent(String content){
		addParam("content", content);
	}
	
	public DDImage getIndexPic(){
		return dataMap != null ? DDJsonUtils.parseBean(getParam("indexpic"),
				DDImage.class) : null;
	}
	
	public String getOutlink(){
		return dataMap != null ? getParam("outlink") : "";
	}
	
	/**
	 * Prefers updateTime and falls back to createTime when updateTime is null or empty.
	 */
	public String getModifyTime(){
		return detailBean != null ? 
				(TextUtils.isEmpty(detailBean.getUpdateTime()) ? detailBean.getCreateTime() : detailBean.getUpdateTime()) 
				: "";
	}
	
	/** 将map转化为JSON */
	public String dataMapToJSON(){
		// Keys come out in HashMap order, so the key order in the JSON text can differ from the
		// parsed input.
		if (dataMap != null) {
			Iterator<String> it = dataMap.keySet().iterator();
			try {
				JSONObject json = new JSONObject();
				while (it.hasNext()) {
					String key = it.next();
					// putOpt skips entries whose value is null instead of writing a JSON null.
					json.putOpt(key, dataMap.get(key));
				}
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return null;
	}
	
	public void addParam(String key, Object value) {
		try {
			// A null value is ignored, so a key cannot be cleared this way; use removeParam
			// instead.
			if (value != null) {
				if(dataMap == null){
					dataMap = new HashMap<String, Object>();
				}
				this.isModify = true;
				dataMap.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * key must not be null. "style" and "category" are read from the bean, not the map, and
	 * "category" returns nodeId. A missing key or a JSON null returns null, and a null styleId becomes the text
	 * "null".
	 */
	public String getParam(String key) {
		String value = null;
		if (key.equals("style")) {
			return String.valueOf(detailBean.getStyleId());
		}else if (key.equals("category")) {
			return detailBean.getNodeId();
		}else {
			if (dataMap != null && dataMap.containsKey(key)) {
				Object original = dataMap.get(key);
				// Nested objects and arrays come back as their JSON text, plain strings as they
				// are, and other values through String.valueOf, so a stored number 3 returns "3".
				// JSONObject.NULL leaves value null.
				if (original instanceof JSONObject || original instanceof JSONArray) {
					value = original.toString();
				}else if (original instanceof String) {
					value = (String)original;
				}else if (!JSONObject.NULL.equals(original)) {
					value = String.valueOf(original);
				}
			}
		}
		return value;
	}
	
	public void removeParam(String key){
	    if(dataMap != null){
	    	this.dataMap.remove(key);
	    	// Marks the map changed even when the key was absent, so the next getDetailWithMap
	    	// reserializes.
	    	this.isModify = true;
	    }
	}
	
	@Override
    public boolean equals(Object o) {
    	if (o instanceof PublishDetailHelper) {
    		// Two helpers whose publishIds are both null count as equal.
    		return TextUtils.equals(((PublishDetailHelper)o).getPublishId(), getPublishId());
		}
    	return super.equals(o);
    }
	
	@Override
	public int hashCode() {
		final String publishId = getPublishId();
		// Matches equals: the same publishId gives the same hash, and a null id hashes to 0.
		return publishId != null ? publishId.hashCode() : 0;
	}
	
	private static Map<String, Object> toDataMap(String dataStr){
		if (TextUtils.isEmpty(dataStr)) {
			return null;
		}
		Map<String, Object> dataMap = new HashMap<String, Object>();
		try {
			// Values are kept as org.json types (JSONObject, JSONArray, JSONObject.NULL, numbers,
			// strings), which getParam converts back to text.
			JSONObject json = new JSONObject(dataStr);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				dataMap.put(key, json.get(key));
			}
			return dataMap;
		} catch (JSONException e) {
			
		}
		// Any parse error ends here with null; callers decide whether to replace it with an empty
		// map.
		return null;
	}

	public boolean hasDataKey(String key) {
		return dataMap != null ? dataMap.containsKey(key) : false;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
