/*
 * Describes one node of a component configuration tree: its type, UI name, data source, filters,
 * children and item trigger, with fields read from JSON by Gson field names. Its query methods
 * classify nodes by comparing component_type, component_ui or mapping_component_type against the
 * string values of the nested enums. Some methods look only at this node and its direct children,
 * while getComponentConfigById, getComponentConfigByCmpId and getComponentConfigByComponentUI
 * search the whole subtree depth-first. The item trigger helpers read target maps from
 * item_trigger to produce target ids and jump parameters.
 */
package com.alsavo.commons.v2.config;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.commons.bean.DDConditionBean;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.bean.DDFilterBean;
import com.alsavo.commons.config.DDModule;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件配置
 */
public class DDComponentConfig implements Serializable, Cloneable {

	/** 组件类型
	 * container 容器
	 * tab tab组件
	 * list 列表
	 * detail 详情
	 * native_detail native详情
	 * solidify 固化容器
	 * filter 筛选菜单
	 * navigator 导航组件
	 * */
	public enum COMPONENT_TYPE {
		/**
		 * Each constant carries the exact string that component_type is compared against with
		 * TextUtils.equals, so matching is exact and case-sensitive.
		 */
		CONTAINER("container"), TAB("tab"), LIST("list"), DETAIL("detail"), NATIVE_DETAIL("native_detail"),SOLIDIFY("solidify"),FILTER("filter"),NAVIGATOR("navigator");
		private String type;
		/**
		 * Leaves type null; none of the constants uses this constructor.
		 */
		private COMPONENT_TYPE() {
		}
		private COMPONENT_TYPE(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
	}


	/** 筛选组件Component_ui
	 * FILTER_NODE 筛选节点
	 * FILTER_MENU 筛选列表
	 * */
	public enum COMPONENT_UI {
		/**
		 * These strings are compared with component_ui through toString or a String cast, so
		 * component_ui must hold plain text for filter checks to match.
		 */
		FILTER_NODE("component_filter_node"), FILTER_MENU("component_filter_menu");
		private String type;

		private COMPONENT_UI() {
		}

		private COMPONENT_UI(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}



	/**
	 * 容器ID
	 * */
	public String id;

	/**
	 * 容器类型：container tab list detail filter navigator solidify
	 * native_detail
	 */
	public String component_type;
	/**
	 * 容器数据类型：normal
	 */
	public String data_type;

	/**
	 * 容器UI：String component_tabbar/component_youzan
	 */
	public Object component_ui;

	/**
	 * 容器扩展字段
	 * 1、component_type为filter：表scopeFilter、orderbyFilter、optionsFilter、locationFilter、selectFilter
	 * 2、tab分类表示单行：single或多行：multiple
	 * */
	public String container_type;

	/**
	 * 为tab：横向和纵向表示方向、native_detail表示native_tpl的名称
	 */
	public String expanding;

	/**
	 * 数据源配置
	 * */
	@SerializedName(value = "out_data_source", alternate = {"page_out_data_source"})
	public DDDataSource out_data_source;

	/**
	 * ui数据：
	 * 1、组件：如component_detail全景、fullscreen
	 * 2、滤筛项:扩展字段（col、type、multiple等
	 * */
	public Object data;

	/**
	 * 滤筛：默认项
	 * */
	public List<DDFilterBean> filters;

	/**
	 * 第一级是组件和空格：list tab navigator（容器）等
	 * 第二级是组件列表：component_list
	 */
	public List<DDComponentConfig> children;

	/**
	 * 原型ID
	 */
	public int ori_component_id;

	/**
	 * ori_module_id
	 * */
	public int ori_module_id;

	/**
	 * 在第几个
	 * */
	public int index;

	/**
	 * list个数
	 */
	public int count;

	/**
	 * 扩展参数
	 * */
	public Object style;

	/**
	 * filter组件使用，标识数据是否根据外部动态变化使用，在外部在第几个
	 */
	public boolean isInit;

	/**
	 * filter筛选组件 筛选动态参数
	 */
	public List<DDConditionBean> dynamic_conditions;

	/**
	 * filterItem筛选动态参数
	 * */
	public Map<String,DDFilterItemCondition> filter_item_dynamic_conditions;

	/**
	 * style参数是否是设计器配置参数
	 * */
	public boolean isStyleFromConfig;

	/**
	 * style参数是数据参数
	 * */
	public boolean isStyleFromData;

	/**
	 * show_more false有更多   true没有更多
	 * */
	public boolean show_more;

	/**
	 * list-data_type为relative时：相对当前内容的ID前端取值（"Content.id",("content_id")）
	 * */
	public String relative_key;

	/**
	 * item_trigger
	 * */
	public DDItemTrigger item_trigger;

	/**
	 * This is a non-static inner class, so each instance keeps a reference to its enclosing
	 * config; the maps in target are read by their "id" and "parameters" keys.
	 */
	public class DDItemTrigger implements Serializable {
		public String action;
		public List<Map<String, Object>> target;

		/**
		 * 判断是否是 点击目标
		 * @param id
		 * @return
		 */
		public boolean isTarget(String id) {
			// Scans every target entry and returns true on the first whose "id" value, turned into
			// text, equals id; entries without an "id" key are skipped, and a null id never
			// matches a non-null value.
			if (target != null && target.size() > 0) {
				for (int i = 0; i < target.size(); i++) {
					Object obj = target.get(i);
					Map<String, Object> objMap = (Map<String, Object>) obj;
					if (objMap.containsKey("id") && TextUtils.equals(id, objMap.get("id").toString())) {
						return true;
					}
				}
			}
			return false;
		}


	}

	/*********************扩展参数********************/

	/**
	 * mapping_component_type:
	 * component_container数据容器(component_list;filter_menu)
	 * container共用模板(component_tab、filter_node、component_navigator等)
	 */
	public String mapping_component_type;

	/**
	 * 浮动组件（目前只有购物车）
	 */
	private String[] mFloatUIs = new String[]{"component_shoppingcart_toolbar"};

	/**
	 * 用于区分数据加载UI 用来加载更多
	 */
	private static ArrayMap<String, Integer> LOAD_MORE_COMPONENT = new ArrayMap<>();

	static {
		// Filled once when the class loads and shared by every instance, since the map is static;
		// keys are component_ui names.
		LOAD_MORE_COMPONENT.put("component_dislocate", 18);
		LOAD_MORE_COMPONENT.put("component_item4", 20);
	}

	public static final int TYPE_NONE = -1;

	/**
	 * Starts as TYPE_NONE (-1) until a caller assigns a type.
	 */
	public int type = TYPE_NONE;
	/**
	 * module
	 * */
	public DDModule module;

	public DDComponentConfig() {
	}

	/**
	 * 获取组件到列表
	 *
	 * @return
	 */
	public List<DDComponentConfig> getCmpListConfig() {
		// If this node is itself a list or navigator, only this node is returned and children are
		// ignored; otherwise direct children of type list, tab, solidify, filter or navigator are
		// returned in their original order, never grandchildren. The result is never null, only
		// possibly empty.
		List<DDComponentConfig> cmpList = new ArrayList<DDComponentConfig>();
		if (TextUtils.equals(component_type, COMPONENT_TYPE.LIST.getType()) || TextUtils.equals(component_type, COMPONENT_TYPE.NAVIGATOR.getType())) {
			cmpList.add(this);
		} else if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				if (TextUtils.equals(cmp.component_type, COMPONENT_TYPE.LIST.getType()) || TextUtils.equals(cmp.component_type, COMPONENT_TYPE.TAB.getType())||
						TextUtils.equals(cmp.component_type, COMPONENT_TYPE.SOLIDIFY.getType())||TextUtils.equals(cmp.component_type, COMPONENT_TYPE.FILTER.getType()) ||
						TextUtils.equals(cmp.component_type, COMPONENT_TYPE.NAVIGATOR.getType()) ){
					cmpList.add(cmp);
				}
			}
		}
		return cmpList;
	}

    /**
     * Object.clone copies field references, so the copy shares children, filters, maps and
     * item_trigger with the original; only the catch path returns null.
     */
    public DDComponentConfig clone() {
        try {
            return (DDComponentConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * 获取所有列表类组件（含详情）
	 * @return
	 */
	public List<DDComponentConfig> getAllCmpListConfig() {
		// Same selection as getCmpListConfig, with detail children also accepted, so a page
		// holding a list and a detail child yields both.
		List<DDComponentConfig> cmpList = new ArrayList<DDComponentConfig>();
		if (TextUtils.equals(component_type, COMPONENT_TYPE.LIST.getType()) || TextUtils.equals(component_type, COMPONENT_TYPE.NAVIGATOR.getType())) {
			cmpList.add(this);
		} else if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				if (TextUtils.equals(cmp.component_type, COMPONENT_TYPE.LIST.getType()) || TextUtils.equals(cmp.component_type, COMPONENT_TYPE.TAB.getType())||
						TextUtils.equals(cmp.component_type, COMPONENT_TYPE.SOLIDIFY.getType())||TextUtils.equals(cmp.component_type, COMPONENT_TYPE.FILTER.getType()) ||
						TextUtils.equals(cmp.component_type, COMPONENT_TYPE.NAVIGATOR.getType()) || TextUtils.equals(cmp.component_type, COMPONENT_TYPE.DETAIL.getType()) ){
					cmpList.add(cmp);
				}
			}
		}
		return cmpList;
	}

	/**
	 * 获取组件到列表
	 *
	 * @return
	 */
	public List<DDComponentConfig> getCmpListItemConfig() {
		// Only a list node returns itself here; a navigator falls through to the child scan. By
		// the negated test a child is kept when it is a list, a solidify, or a filter whose
		// component_ui reads as the filter-menu name; component_ui.toString() runs only for filter
		// children, so those must have a non-null component_ui.
		List<DDComponentConfig> cmpList = new ArrayList<DDComponentConfig>();
		if (TextUtils.equals(component_type, COMPONENT_TYPE.LIST.getType())) {
			cmpList.add(this);
			return cmpList;
		}else if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				if (!TextUtils.equals(cmp.component_type, COMPONENT_TYPE.LIST.getType())&& !TextUtils.equals(cmp.component_type, COMPONENT_TYPE.SOLIDIFY.getType())
                        && (!TextUtils.equals(cmp.component_type, COMPONENT_TYPE.FILTER.getType())
                        || !TextUtils.equals(cmp.component_ui.toString(), COMPONENT_UI.FILTER_MENU.getType()))) {
					continue;
				}
				cmpList.add(cmp);
			}
		}
		return cmpList;
	}

	/**
	 * 获取带有mapping_component_type的Component
	 * @return
	 */
	public List<DDComponentConfig> getMappingCmpListConfig() {
		// Selection here uses mapping_component_type instead of component_type:
		// component_container, component_item, filter_menu or component_solidify, first on this
		// node and otherwise on direct children.
		List<DDComponentConfig> cmpList = new ArrayList<DDComponentConfig>();
		if (isMappingComponentContainer()||isMappingComponentItem()||isMappingComponentFilterMenu()||isMappingComponentSolidify()) {
			cmpList.add(this);
		}else if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				if (!cmp.isMappingComponentContainer()&&!cmp.isMappingComponentItem()&&!cmp.isMappingComponentFilterMenu()
						&& !cmp.isMappingComponentSolidify() ){
					continue;
				}
				cmpList.add(cmp);
			}
		}
		return cmpList;
	}

	/**
	 * 获取组件配置
	 * @param component_ui
	 * @return
	 */
	public DDComponentConfig getCmpConfigByComponentName(String component_ui) {
		// String.valueOf turns a null component_ui into "null", so a node without a UI name
		// matches only the literal argument "null"; when this node does not match, children must
		// be non-null, and only direct children are checked.
		if (TextUtils.equals(String.valueOf(this.component_ui), component_ui)) {
			return this;
		} else {
			for (DDComponentConfig cmp : children) {
				if (TextUtils.equals(String.valueOf(cmp.component_ui), component_ui)) {
					return cmp;
				}
			}
		}
		return null;
	}

	/**
	 * 对外判断LIST
	 * @return
	 */
	public boolean isList() {
		return TextUtils.equals(component_type, COMPONENT_TYPE.LIST.getType());
	}

	/**
	 * 获取NAVIGATOR类型
	 * @return
	 */
	public boolean isNavigator() {
		return TextUtils.equals(component_type, COMPONENT_TYPE.NAVIGATOR.getType());
	}

	/**
	 * 是否有孩子
	 * @return
	 */
	public boolean hasChildren() {
		return children!=null&&children.size()>0;
	}

	/**
	 * 获取节点等
	 * @return
	 */
	public DDComponentConfig getCmpNodeConfig() {
		// Returns the first direct child of type tab, or null when none exists or children is null
		// or empty.
		if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				if (TextUtils.equals(cmp.component_type, COMPONENT_TYPE.TAB.getType())) {
					return cmp;
				}
			}
		}
		return null;
	}

	/**
	 * 是否有筛选节点
	 * @return
	 */
	public boolean hasFilterNode() {
		// Delegates to getCmpFilterNodeConfig, so every filter child reached before a match needs
		// a non-null component_ui.
		return getCmpFilterNodeConfig()!=null;
	}

	/**
	 * 是否有筛选栏
	 * @return
	 */
	public boolean hasFilterMenu() {
		return getCmpFilterMenuConfig()!=null;
	}

	/**
	 * 获取筛选节点
	 * @return
	 */
	public DDComponentConfig getCmpFilterNodeConfig() {
		if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				// A child must be both of type filter and have the filter-node UI name; the first
				// such child wins.
				if (TextUtils.equals(cmp.component_type, COMPONENT_TYPE.FILTER.getType()) && TextUtils.equals(cmp.component_ui.toString(), COMPONENT_UI.FILTER_NODE.getType())) {
					return cmp;
				}
			}
		}
		return null;
	}

	/**
	 * 获取筛选栏
	 * @return
	 */
	public DDComponentConfig getCmpFilterMenuConfig() {
		if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				// Same scan as the filter-node lookup, but for the filter-menu UI name.
				if (TextUtils.equals(cmp.component_type, COMPONENT_TYPE.FILTER.getType()) && TextUtils.equals(cmp.component_ui.toString(), COMPONENT_UI.FILTER_MENU.getType())) {
					return cmp;
				}
			}
		}
		return null;
	}


	/**
	 * Collects direct children whose component_ui is in mFloatUIs, keeping their order; every
	 * child is checked with toString, so each needs a non-null component_ui.
	 */
	public ArrayList<DDComponentConfig> getFloatCmpConfigs(Context mContext) {
		ArrayList<DDComponentConfig> floatCmpList = new ArrayList<DDComponentConfig>();
		if (hasChildren()){
			for (DDComponentConfig cmp : children) {
				if (isFloatView(cmp.component_ui.toString())) {
					floatCmpList.add(cmp);
				}
			}
		}
		return floatCmpList;
	}

	public boolean isFloatView(String component_ui) {
		// Wraps the array on each call and matches whole strings exactly, with no prefix matching.
		return Arrays.asList(mFloatUIs).contains(component_ui);
	}

	/**
	 * 获取表单组件（item_form）
	 * @return
	 */
	public DDComponentConfig getCmpFormConfig() {
		// A list node with UI "item_form" is returned itself; otherwise the first direct child
		// meeting the same two conditions is returned, or null.
		if (TextUtils.equals(component_type, COMPONENT_TYPE.LIST.getType())&&TextUtils.equals(component_ui.toString(), "item_form")) {
			return this;
		} else if (children != null && children.size() > 0) {
			for (DDComponentConfig cmp : children) {
				if (TextUtils.equals(cmp.component_type, COMPONENT_TYPE.LIST.getType())&&TextUtils.equals(cmp.component_ui.toString(), "item_form")) {
					return cmp;
				}
			}
		}
		return null;
	}

	/**
	 * 获取默认选项
	 * @return
	 */
	public List<DDFilterBean> getFilterOptionDefault(){
		// Returns null, not an empty list, when this is not a filter node or it has no default
		// filters.
		return (TextUtils.equals(component_type, COMPONENT_TYPE.FILTER.getType())&&filters!=null&&filters.size()>0) ? filters : null;
	}

	public boolean isNode(){
		return TextUtils.equals(component_type, COMPONENT_TYPE.TAB.getType());
	}
	public boolean isDetail(){
		return TextUtils.equals(component_type, COMPONENT_TYPE.DETAIL.getType());
	}


	public boolean isSoli(){
		return TextUtils.equals(component_type, COMPONENT_TYPE.SOLIDIFY.getType());
	}

	public boolean isNativeDetail(){
		return TextUtils.equals(component_type, COMPONENT_TYPE.NATIVE_DETAIL.getType());
	}
	/**
	 * Performs the same test as isSoli.
	 */
	public boolean isComponentSolidify(){
		return TextUtils.equals(component_type, COMPONENT_TYPE.SOLIDIFY.getType());
	}

	public boolean isFilterMenu(){
		// A null UI returns false before the String cast; a non-string component_ui would fail the
		// cast.
		if (component_ui == null){
			return false;
		}
		return TextUtils.equals((String)component_ui, COMPONENT_UI.FILTER_MENU.getType());
	}

	public boolean isFilter(){
		return TextUtils.equals(component_type, COMPONENT_TYPE.FILTER.getType());
	}

	public boolean isFilterNode(){
		if (component_ui == null){
			return false;
		}
		return TextUtils.equals((String)component_ui, COMPONENT_UI.FILTER_NODE.getType());
	}

	/**
	 * 根据组件原型ID递归获取配置
	 * @param id
	 * @return
	 */
	public DDComponentConfig getComponentConfigById(String id) {
		// Pre-order depth-first search: this node first, then each child's subtree in order,
		// returning the first hit. The int is turned into text before comparing, so "12" finds
		// ori_component_id 12, and "0" also matches any node whose ori_component_id was never set,
		// since ints default to 0.
		if (TextUtils.equals(String.valueOf(ori_component_id), id)) {
			return this;
		} else if (children != null) {
			for (DDComponentConfig cmpConfig : children) {
				DDComponentConfig cmpConfigTemp = cmpConfig.getComponentConfigById(id);
				if (cmpConfigTemp != null) {
					return cmpConfigTemp;
				}
			}
		}
		return null;
	}

	/**
	 * 根据cmpid组件配置ID获取配置
	 * @param cmpid
	 * @return
	 */
	public DDComponentConfig getComponentConfigByCmpId(String cmpid) {
		// Matches on the string id; String.valueOf makes a null id read as "null". The search
		// order is the same pre-order walk used by getComponentConfigById.
		if (TextUtils.equals(String.valueOf(id), cmpid)) {
			return this;
		} else if (children != null) {
			for (DDComponentConfig cmpConfig : children) {
				DDComponentConfig cmpConfigTemp = cmpConfig.getComponentConfigByCmpId(cmpid);
				if (cmpConfigTemp != null) {
					return cmpConfigTemp;
				}
			}
		}
		return null;
	}

	/**
	 * 根据component_ui递归查找配置
	 * @param component_ui
	 * @return
	 */
	public DDComponentConfig getComponentConfigByComponentUI(String component_ui) {
		// Nodes with a null component_ui are never matched themselves, but their children are
		// still searched.
		if (this.component_ui!=null&&TextUtils.equals(this.component_ui.toString(), component_ui)) {
			return this;
		}else if (children!=null&&!children.isEmpty()){
			for (DDComponentConfig componentConfig : children){
				DDComponentConfig componentConfigTemp=componentConfig.getComponentConfigByComponentUI(component_ui);
				if (componentConfigTemp!=null){
					return componentConfigTemp;
				}
			}
		}
		return null;
	}

	/*********************扩展参数********************/

	/**
	 * 设计器后台功能扩展字段
	 */
	public HashMap<String, String> key_mapping;

	/**
	 * Uses an empty string as the default when the key is absent.
	 */
	public String getMapping(String key) {
		return getMapping(key, "");
	}

	public String getMapping(String key, String defaultValue) {
		// A key present with a null value returns null, not defaultValue, because containsKey is
		// checked rather than the value.
		if (key_mapping != null && key_mapping.containsKey(key)) {
			return key_mapping.get(key);
		}
		return defaultValue;
	}

	/********************** mapping_component_type*****************************/

	public enum MAPPING_COMPONENT_TYPE {
		/**
		 * Strings compared against mapping_component_type; "container" and "component_container"
		 * are distinct, so isMappingContainer does not match a component container.
		 */
		CONTAINER("container"), COMPONENT_CONTAINER("component_container"), COMPONENT_ITEM("component_item"), COMPONENT_SOLIDIFY("component_solidify"),
		NAVIGATOR("navigator"), FORM("form"),FILTER_NODE("filter_node"),FILTER_MENU("filter_menu");

		private String type;

		private MAPPING_COMPONENT_TYPE() {
		}

		private MAPPING_COMPONENT_TYPE(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	public boolean isMappingContainer() {
		return TextUtils.equals(mapping_component_type, MAPPING_COMPONENT_TYPE.CONTAINER.getType());
	}

	public boolean isMappingComponentContainer() {
		return TextUtils.equals(mapping_component_type, MAPPING_COMPONENT_TYPE.COMPONENT_CONTAINER.getType());
	}

	public boolean isMappingComponentItem() {
		return TextUtils.equals(mapping_component_type, MAPPING_COMPONENT_TYPE.COMPONENT_ITEM.getType());
	}

	public boolean isMappingComponentFilterNode() {
		return TextUtils.equals(mapping_component_type, MAPPING_COMPONENT_TYPE.FILTER_NODE.getType());
	}

	public boolean isMappingComponentFilterMenu() {
		return TextUtils.equals(mapping_component_type, MAPPING_COMPONENT_TYPE.FILTER_MENU.getType());
	}

	public boolean isMappingComponentSolidify() {
		return TextUtils.equals(mapping_component_type, MAPPING_COMPONENT_TYPE.COMPONENT_SOLIDIFY.getType());
	}

	/*****************************ItemTarget********************************/

	public Map<String, Object> getItemTriggerTarget() {
		return getItemTriggerTarget(0);
	}

	/**
	 * Returns null when there is no trigger, no targets, or location is past the end; location
	 * must be non-negative, since a negative value passes the size test and reaches get.
	 */
	public Map<String, Object> getItemTriggerTarget(int location) {
		if (item_trigger!=null&& item_trigger.target !=null&&!item_trigger.target.isEmpty()&&item_trigger.target.size()>location){
			return item_trigger.target.get(location);
		}
		return null;
	}

	/**
	 * Reads only the first target; returns "" when there is no target or it has no "id" key.
	 */
	public String getTargetId() {
		Map<String,Object> targetLocation=getItemTriggerTarget();
		if (targetLocation!=null){
			if (targetLocation.containsKey("id")){
				return targetLocation.get("id").toString();
			}
		}
		return "";
	}

	/**
	 * Returns null rather than an empty list when there are no trigger targets; otherwise the
	 * distinct ids in first-seen order, skipping null entries and entries without "id". For
	 * example, target ids a, b, a give [a, b].
	 */
	public List<String> getTargets() {
		List<String> targets=null;
		if (item_trigger!=null&&item_trigger.target !=null&&!item_trigger.target.isEmpty()){
			targets=new ArrayList<>();
			for (int location=0;location<item_trigger.target.size();location++){
				Map<String,Object> targetLocation=item_trigger.target.get(location);
                if (targetLocation!=null){
					if (targetLocation.containsKey("id")){
						String target=targetLocation.get("id").toString();
						if (!targets.contains(target)){
							targets.add(target);
						}
					}
                }
			}
		}
		return targets;
	}

	/**
	 * item跳转参数
	 * @param params
	 * @return
	 */
	public Map<String, String> getTargetParams(Map<String,String> params) {
		// Each entry in the first target's "parameters" maps an output key to a key in params, and
		// the value is copied across. For example, parameters {"id":"content_id"} with params
		// {"content_id":"42"} gives {"id":"42"}. Entries whose source key is missing are dropped,
		// and params must be non-null whenever "parameters" is present.
		Map<String, String> paramsCurrent = new HashMap<String, String>();
		Map<String,Object> targetLocation=getItemTriggerTarget();
		if (targetLocation!=null&&targetLocation.containsKey("parameters")){
		Map<String, String> paramsTargetLocation=(Map<String, String>) targetLocation.get("parameters");
		for (String key: paramsTargetLocation.keySet()){
			if (params.containsKey(paramsTargetLocation.get(key))){
				paramsCurrent.put(key,params.get(paramsTargetLocation.get(key)));
			}
		}}
		return paramsCurrent;
	}

	/*****************************models********************************/

	public Map<String, String> getComponentModels() {
		// Only detail nodes parse component_ui's text as JSON into a map; every other type returns
		// null.
		if (isDetail()){
			return DDJsonUtils.parseBean(component_ui.toString(), Map.class);
		}
		return null;
	}

	public boolean isRelativeDataType(){
		return TextUtils.equals(data_type, "relative");
	}

}
