/*
 * Wraps a PublishDetailBean and keeps the bean's data-map JSON text as a key-to-value map that
 * callers read and edit. The map is parsed from that text at construction, by setDetail or by
 * setDataStrMap; addParam and removeParam change it and set isModify, and getDetailWithMap writes
 * the map back into the bean as JSON only while that flag is set. getDetail returns the bean
 * without the write-back, so edits reach the bean only through getDetailWithMap.
 */
package com.zenbefen.android.main.bean;

import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布详情信息辅助类
 */
public class PublishDetailHelper {
	private PublishDetailBean detailBean;
	private Map<String, Object> dataMap;
	/**
	 * Starts true so the first getDetailWithMap writes the map into the bean even when nothing was
	 * edited.
	 */
	private boolean isModify = true;

	public PublishDetailHelper() {
		detailBean = new PublishDetailBean();
		dataMap = new HashMap<>();
	}

	/**
	 * A null argument gives a fresh bean, and map text that is empty or fails to parse gives an
	 * empty map, so the map is never null when construction ends.
	 */
	public PublishDetailHelper(PublishDetailBean mDetail) {
		if (mDetail != null) {
			detailBean = mDetail;
			if (!TextUtils.isEmpty(mDetail.getDataMap())) {
				dataMap = toDataMap(mDetail.getDataMap());
			}
		} else {
			detailBean = new PublishDetailBean();
		}

		if (dataMap == null) {
			dataMap = new HashMap<>();
		}
	}

	/**
	 * The argument must not be null. When the new bean has no map text, the previous map is kept
	 * and may be written into this bean by getDetailWithMap; text that fails to parse sets the map
	 * to null, which turns off the write-back and the map reads.
	 */
	public PublishDetailHelper setDetail(PublishDetailBean mDetail) {
		this.detailBean = mDetail;
		if (!TextUtils.isEmpty(mDetail.getDataMap())) {
			isModify = true;
			dataMap = toDataMap(mDetail.getDataMap());
		}
		return this;
	}

	/**
	 * 获取发布详情
	 *
	 * @return
	 */
	public PublishDetailBean getDetail() {
		return detailBean;
	}

	/**
	 * 获取包含map信息的发布详情
	 *
	 * @return
	 */
	public PublishDetailBean getDetailWithMap() {
		// The write-back replaces the bean's map text, and clearing the flag keeps repeated calls
		// from rebuilding the JSON until the map changes again.
		if (isModify && dataMap != null) {
			detailBean.setDataMap(dataMapToJSON());
			isModify = false;
		}
		return detailBean;
	}

	/**
	 * 设置Json数据
	 *
	 * @param data
	 */
	public void setDataStrMap(String data) {
		if (!TextUtils.isEmpty(data)) {
			isModify = true;
			dataMap = toDataMap(data);
		}
	}

	/**
	 * 将dataMap中的数据转为Json格式
	 *
	 * @return
	 */
	public String dataMapToJSON() {
		// Builds one JSON object from the map entries, where putOpt skips any entry whose key or
		// value is null. Returns null when the map is null or a value cannot be stored, such as a
		// non-finite double.
		if (dataMap != null) {
			Set<String> keySet = dataMap.keySet();
			Iterator<String> it = keySet.iterator();
			String key;
			JSONObject obj;
			try {
				obj = new JSONObject();
				while (it.hasNext()) {
					key = it.next();
					obj.putOpt(key, dataMap.get(key));
				}
				return obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 新增参数
	 *
	 * @param key
	 * @param value
	 */
	public void addParam(String key, Object value) {
		// A null value is ignored rather than stored, so it cannot clear a key; removeParam does
		// that.
		if (value != null) {
			try {
				if (dataMap == null) {
					dataMap = new HashMap<>();
				}
				isModify = true;
				dataMap.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取参数
	 *
	 * @param key
	 * @return
	 */
	public String getParam(String key) {
		String rts;
		// The key must not be null. "style" and "node" are answered from the bean instead of the
		// map. Map values that are JSON objects or arrays come back as JSON text, JSONObject.NULL
		// as null, and numbers or booleans through String.valueOf, so a stored 3 returns "3".
		if (key.equals("style")) {
			rts = String.valueOf(detailBean.getStyleId());
		} else if (key.equals("node")) {
			rts = detailBean.getNodeId();
		} else if (dataMap != null && dataMap.containsKey(key)) {
			Object unit = dataMap.get(key);
			if ((unit instanceof JSONObject) || (unit instanceof JSONArray)) {
				rts = unit.toString();
			} else if (unit instanceof String) {
				rts = (String) unit;
			} else if (JSONObject.NULL.equals(unit)) {
				rts = null;
			} else {
				rts = String.valueOf(unit);
			}
		} else {
			rts = null;
		}
		return rts;
	}

	/**
	 * 移除param
	 *
	 * @param key
	 */
	public void removeParam(String key) {
		// Marks the map changed even when the key was absent, so the next getDetailWithMap
		// rewrites the JSON.
		if (dataMap != null) {
			dataMap.remove(key);
			isModify = true;
		}
	}

	/**
	 * 将json字符串转为dataMap
	 *
	 * @param args
	 * @return
	 */
	private static Map<String, Object> toDataMap(String args) {
		// Returns null for empty text or text that is not a JSON object. Otherwise each top-level
		// value is kept as org.json returns it, so nested objects stay JSONObject or JSONArray
		// instances, which getParam and dataMapToJSON both handle.
		Map<String, Object> result;
		if (TextUtils.isEmpty(args)) {
			result = null;
		} else {
			result = new HashMap<>();
			try {
				JSONObject jsonObject = new JSONObject(args);
				@SuppressWarnings("unchecked")
				Iterator<String> iterator = jsonObject.keys();
				String key;
				Object value;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = jsonObject.get(key);
					result.put(key, value);
				}
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 是否含有标签
	 *
	 * @param key
	 * @return
	 */
	public boolean hasDataKey(String key) {
		return dataMap != null ? dataMap.containsKey(key) : false;
	}

	/**
	 * 更新id
	 *
	 * @param id
	 */
	public void setId(int id) {
		if (detailBean != null) {
			detailBean.setId(id);
		}
	}

	/**
	 * 获取当前详情的栏目id
	 *
	 * @return
	 */
	public String getModelId() {
		return detailBean != null ? detailBean.getModelId() : null;
	}

	/**
	 * 获取当前发布内容的id
	 *
	 * @return
	 */
	public String getPublishId() {
		return detailBean != null ? detailBean.getPublishId() : null;
	}

	/**
	 * 获取详情的样式id
	 *
	 * @return
	 */
	public String getStyleId() {
		return detailBean != null ? detailBean.getStyleId() : null;
	}

	/**
	 * 判断内容是否可用
	 *
	 * @return
	 */
	public boolean isStatusValid() {
		return detailBean != null ? detailBean.isDataStatusValid() : false;
	}

	/**
	 * 判断内容是否已发布
	 *
	 * @return
	 */
	public boolean isDataPublish() {
		return detailBean != null ? detailBean.isDataPublish() : false;
	}

	/**
	 * 获取标题
	 *
	 * @return
	 */
	public String getTitle() {
		// The empty string appears only when the map is null; a key missing from the map still
		// gives null through getParam.
		return dataMap != null ? getParam("title") : "";
	}

	/**
	 * 获取简介
	 *
	 * @return
	 */
	public String getBrief() {
		return dataMap != null ? getParam("brief") : "";
	}

	/**
	 * 获取内容
	 *
	 * @return
	 */
	public String getContent() {
		return dataMap != null ? getParam("content") : "";
	}

	/**
	 * 获取详情大图
	 *
	 * @return
	 */
	public DDImage getIndexPic() {
		DDImage rts = null;
		if (dataMap != null) {
			// The indexpic entry is read as text, JSON for an image, and DDJsonUtils.parseBean
			// turns it into a DDImage.
			String data = getParam("indexpic");
			rts = DDJsonUtils.parseBean(data, DDImage.class);
		}
		return rts;
	}

	/**
	 * 获取外链
	 *
	 * @return
	 */
	public String getOutlink() {
		return dataMap != null ? getParam("outlink") : "";
	}

	/**
	 * 获取修改时间
	 *
	 * @return
	 */
	public String getModifyTime() {
		// Prefers the update time and falls back to the creation time when the update time is
		// empty.
		return detailBean != null ? (TextUtils.isEmpty(detailBean.getUpdateTime()) ? detailBean.getCreateTime() : detailBean.getUpdateTime()) : "";
	}
}
