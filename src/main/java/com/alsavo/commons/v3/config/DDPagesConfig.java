/*
 * Holds the server's page configuration: module configs keyed by id, the global style and its
 * name, and the first page name, with Gson also accepting snake_case keys. Lookups return a module
 * by id, or the default detail module for a model.
 */
package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 服务器端返回给全局的页面信息-样式、模块、组件，相关的对象
 * 主要包括全局样式、页面创建要用的所有配置
 * 
 *
 */
public class DDPagesConfig implements Serializable {

	// 精确到模块级别的所有样式信息
	public Map<String, DDModuleConfig> pages;
	// 应用全局共享的样式抽象
	public DDPageStyleConfig globalStyle;
	// 应用全局共享的样式名称
	@SerializedName(alternate = { "global_style" }, value = "_globalStyle")
	public String __globalStyle;
	
	@SerializedName(alternate = { "first_page" }, value = "firstPage")
	public String firstPage;
	
	public DDModuleConfig getModuleConfig(String moduleId) {
		// Null for an empty id or for an id not present in pages.
		if (pages != null && pages.containsKey(moduleId) && !TextUtils.isEmpty(moduleId)) {
			return pages.get(moduleId);
		}
		return null;
	}
	
	// 目前直接返回传入的uri
	public String getModuleUriIfExist(String queryUri){
		return queryUri;
	}
	/**
	 * 根据配置的model,进行选取默认的子详情页
	 * @param model 目标详情页面的module的model
	 * @return 存在则返回对应的ModuleConfig，没有返回null
	 */
	public DDModuleConfig getModuleConfigByModel(String model) {
		// Picks the first module, in the map's iteration order, whose model matches and that is
		// flagged default_detail. If several qualify, the winner depends on that order; if none
		// do, the result is null.
		if (pages == null || pages.isEmpty() || TextUtils.isEmpty(model)) return null;
		DDModuleConfig targetModuleConfig = null;
		Set<String> keys = pages.keySet();
		for (String key : keys) {
			DDModuleConfig moduleConfigData = pages.get(key);
			if (moduleConfigData != null){
				if (TextUtils.equals(moduleConfigData.model,model) && moduleConfigData.default_detail){
					targetModuleConfig = moduleConfigData;
					break;
				}
			}
		}
		return targetModuleConfig;
	}



}
