/*
 * Holds a component's meta configuration, filled by Gson where fields are annotated. It covers
 * binding, event, collection, task, listener and visibility settings. Several methods scan
 * template strings in these settings for {{key}} placeholders through getTplKey, so callers can
 * list the data fields that key mappings, events and visibility conditions depend on. Event
 * targets become Uri objects on demand: from the default uri, from an optional uri chosen by
 * model, or from the title and cover-image events. Visibility is decided by uiControlView, which
 * passes the view context and content bean to the first DDUIController in __ui_control__.
 */
package com.alsavo.commons.v3.config;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.bean.DDTaskConditionBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDAttribute;
import com.alsavo.commons.v3.context.DDViewContext;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接口__meta__字段的数据模型父类
 */
public class DDMetaConfig extends DDAttribute {

	// 组件类型
	public String model;
	// 模块id
	public String module_id;
	// 组件名称
	public String name;
	public String __model__;
	// 用于数据绑定
	public DDBindingConfig __binding__;
	// 组件事件
	public DDEventConfig __event__;
	// 数据源
	public String __data_source__;
	// 组件中多个事件设置组件标题和封面图事件
	public DDEventsConfig __events__;
	// 用于格式化后台获取数据的类型(分类)
	public List<DDCollectionConfig> __collection__;
	// 多数据架构下，子对象多模块配置信息列表
	public List<DDSlugConfig> __models__;
	// 组件多级联动架构下，不同层级的组件数据展示
	public DDCollectionReferConfig __collection_refer__;
	// 该组件的任务配置信息
	public List<DDTaskConditionBean> __task_conditions__;
	// 组件显示/隐藏控制
	public List<DDUIController> __ui_control__;

	public List<DDListenerConfig> __listeners__;
	
	/**
	 * Returns the component type kept in model, not the __model__ field.
	 */
	public String getModelName() {
		return model;
	}

	/**
	 * 获取默认的事件跳转uri
	 * @return
	 */
	public Uri getEventUri() {
		// Null when there is no event config or its defaultUri is null or empty; otherwise the
		// string is parsed as stored.
		Uri uri = null;
		if (__event__ != null && !TextUtils.isEmpty(__event__.defaultUri)) {
			uri = Uri.parse(__event__.defaultUri);
		}
		return uri;
	}

	/**
	 *  获取可选择的事件跳转uri
	 * @param model : model
	 * @return
	 */
	public Uri getOptionalEventUri(String model) {
		// Returns null when there is no event config, no optional uri table, or no entry for this
		// model. DDOptionalUri answers a missing key with an empty string, which the emptiness
		// check below turns into null.
		if (__event__ == null) {
			return null;
		}

		Uri uri = null;
		if (__event__.optionalUri != null) {
			String optEvent = __event__.optionalUri.getOptionalUri(model);
			if (!TextUtils.isEmpty(optEvent)) {
				uri = Uri.parse(optEvent);
			}
		}
		
		return uri;
	}

	/**
	 * Creates the event config on first use, so a uri can be set before any event was configured;
	 * other fields of an existing config are left untouched.
	 */
	public void setEventUri(String uri) {
		if (__event__ == null) {
			__event__ = new DDEventConfig();
		}
		__event__.defaultUri = uri;
	}
	
	/**
	 * Returns __listeners__ as stored; the null check gives null either way.
	 */
	public List getEventListenerUriList() {
		if (__listeners__ == null) {
			return null;
		}
		return __listeners__;
	}

	/**
	 * 多数据架构下，获取多数据源列表
	 * @return
	 */
	public List getModelList() {
		return __models__;
	}

	/**
	 * Each binding getter returns an empty string only when there is no binding config; with a
	 * config it returns the field as stored, which may itself be null.
	 */
	public String getBindingKey() {
		return __binding__ != null ? __binding__.key : "";
	}

	public String getBindingName() {
		return __binding__ != null ? __binding__.name : "";
	}

	public String getBindingTpl() {
		return __binding__ != null ? __binding__.tpl : "";
	}

	public String getBindingDataType() {
		return __binding__ != null ? __binding__.dataType : "";
	}

	public String getBindingDefaultValue() {
		return __binding__ != null ? __binding__.defaultValue : "";
	}

	/**
	 * 获取组件事件中用到的字段值
	 * @param tpl
	 * @return
	 */
	public List<String> getTplKey(String tpl) {
		if (TextUtils.isEmpty(tpl)) {
			return null;
		}
		// The group is non-greedy, so each {{...}} pair matches on its own: "{{ title }}-{{id}}"
		// yields ["title", "id"]. Keys are trimmed, so "{{ }}" adds nothing. Duplicates are kept
		// in order of appearance, and null or empty input gives null, not an empty list.
		Pattern pattern = Pattern.compile("\\{\\{(.+?)\\}\\}");
		Matcher matcher = pattern.matcher(tpl);
		List<String> keys = new ArrayList<String>();
		while (matcher.find()) {
			String key = matcher.group(1).trim();
			if (!TextUtils.isEmpty(key)) {
				keys.add(key);
			}
		}
		return keys;
	}

	/**
	 * 获得uri中含的字段
	 * @param uri
	 * @return
	 */
	public List<String> getUriKey(String uri) {
		return TextUtils.isEmpty(uri) ? null : getTplKey(Uri.decode(uri));
	}

	/**
	 * 获得绑定元素中所有的字段名称
	 * @return
	 */
	public List<String> getMappingKeys() {
		// Gives null when there is no mapping, while getEventKeys and getUIControllerKeys return
		// an empty list. For each entry, the placeholder keys from its tpl come before its plain
		// key, and names repeated across entries are not removed.
		if (keyMapping == null || keyMapping.isEmpty()) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		Set<String> keys = keyMapping.keySet();
		for (String key : keys) {
			DDFieldMappingConfig mappingInfo = keyMapping.get(key);
			if (mappingInfo != null && !TextUtils.isEmpty(mappingInfo.tpl)) {
				List<String> l = getTplKey(mappingInfo.tpl);
				if (l != null && !l.isEmpty()) {
					list.addAll(l);
				}
			}
			if (mappingInfo != null && !TextUtils.isEmpty(mappingInfo.key)) {
				list.add(mappingInfo.key);
			}
		}
		return list;
	}

	/**
	 * 获得组件事件中所有的字段名称
	 * @return
	 */
	public List<String> getEventKeys() {
		// Collects placeholder keys from the default event uri, then the title event, then the
		// cover-image event, each decoded through getUriKey; the result is never null.
		List<String> list = new ArrayList<String>();
		if (__event__ != null && !TextUtils.isEmpty(__event__.defaultUri)) {
			List<String> tempList = getUriKey(__event__.defaultUri);
			if (tempList != null && !tempList.isEmpty()) {
				list.addAll(tempList);
			}
		}
		if (__events__ != null) {
			List<String> tempList;
			// 标题的事件key
			if (__events__.title != null && !TextUtils.isEmpty(__events__.title.defaultUri)) {
				tempList = getUriKey(__events__.title.defaultUri);
				if (tempList != null && !tempList.isEmpty()) {
					list.addAll(tempList);
				}
			}
			// 封面图的事件key
			if (__events__.indexpic != null && !TextUtils.isEmpty(__events__.indexpic.defaultUri)) {
				tempList = getUriKey(__events__.indexpic.defaultUri);
				if (tempList != null && !tempList.isEmpty()) {
					list.addAll(tempList);
				}
			}

		}
		return list;
	}

	/**
	 * 获得控制该组件 显示/隐藏 的条件中用到的字段名称
	 * @return
	 */
	public List<String> getUIControllerKeys() {
		List<String> list = new ArrayList<String>();
		if (__ui_control__ == null || __ui_control__.isEmpty()) {
			return list;
		}

		for (int i = 0; i < __ui_control__.size(); i++) {
			DDUIController controller = __ui_control__.get(i);
			// Controllers without conditions are skipped. Each condition adds the placeholder keys
			// from both its left and its right value; a literal value with no braces adds nothing.
			if (controller == null || controller.conditions == null || controller.conditions.isEmpty()) {
				continue;
			}

			for (int j = 0; j < controller.conditions.size(); j++) {
				DDUIControllerCondition condition = controller.conditions.get(j);

				String leftValue = condition.left_value;
				String rightValue = condition.right_value;

				List<String> tempList = getTplKey(leftValue);
				if (tempList != null && !tempList.isEmpty()) {
					list.addAll(tempList);
				}

				tempList = getTplKey(rightValue);
				if (tempList != null && !tempList.isEmpty()) {
					list.addAll(tempList);
				}

			}
		}
		return list;
	}

	/**
	 * 获取事件中，title标题事件
	 * @return
	 */
	public Uri getEventWithTitleUri() {
		Uri uri = null;
		if (__events__ != null && __events__.title != null && !TextUtils.isEmpty(__events__.title.defaultUri)) {
			uri = Uri.parse(__events__.title.defaultUri);
		}
		return uri;
	}

	/**
	 * 获取事件中，indexpic封面图事件
	 * @return
	 */
	public Uri getEventWithIndexPicUri() {
		Uri uri = null;
		if (__events__ != null && __events__.indexpic != null && !TextUtils.isEmpty(__events__.indexpic.defaultUri)) {
			uri = Uri.parse(__events__.indexpic.defaultUri);
		}
		return uri;
	}

	/**
	 * 通过__ui_control__ 对组件进行 显隐设置
	 * @param context
	 * @param contentBean
	 * @return
	 */
	public boolean uiControlView(DDViewContext context, DDContentBean contentBean) {
		// No controllers means the component is shown. Only the first controller in the list
		// decides; later entries are read by getUIControllerKeys but are not evaluated here.
		if (__ui_control__ == null) {
			return true;
		}
		if (__ui_control__.isEmpty()) {
			return true;
		}
		
		boolean isShow = true;
		if (__ui_control__.size() > 0) {
			DDUIController controller = __ui_control__.get(0);
			isShow = controller.controlViewStyle(context, contentBean);
		}
		return isShow;
	}

	/**
	 * 描述：获取组件的collection配置
	 * @return
	 */
	public List<DDCollectionConfig> getCollection() {
		return __collection__;
	}

	/**
	 * 描述：获取任务的tasks配置
	 * @return
	 */
	public List<DDTaskConditionBean> getTaskConditions() {
		return __task_conditions__;
	}

	/**
	 * 描述：组件多级联动架构下，不同层级的组件数据展示
	 * @return
	 */
	public DDCollectionReferConfig getCollectionReferConfig() {
		return __collection_refer__;
	}

	public List<String> filter_temp_key;

	public List<String> test() {
		return filter_temp_key;
	}

	public boolean test(String key) {
		// False when filter_temp_key is null; otherwise a plain list lookup.
		return filter_temp_key != null && filter_temp_key.contains(key);
	}
	
	/**
	 * Gson reads this from "cid" or from "ori_component_id".
	 */
	@SerializedName(alternate = { "ori_component_id" }, value = "cid")
	public String cid;
	
	/**
	 * Gson accepts "isDetailComponent" or "__is_detail_component__"; when the key is absent the
	 * value stays false.
	 */
	@SerializedName(alternate = { "__is_detail_component__" }, value = "isDetailComponent")
	public boolean isDetailComponent;
	
	@SerializedName(alternate = { "__use_system_size__" }, value = "")
	public boolean isUseSystemSize; // 是否使用系统尺寸
	
	public boolean isUseSystemSize() {
		return isUseSystemSize;
	}

	/**
	 * Filled from "keyMapping" or "__key_mapping__"; getMappingKeys walks it to list field names.
	 */
	@SerializedName(alternate = {"__key_mapping__"}, value = "keyMapping")
	public Map<String, DDFieldMappingConfig> keyMapping;

}
