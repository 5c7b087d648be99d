/*
 * Base style config that carries a name, a DDComponentCfg created at construction, and an optional
 * map from child names to child style objects. getChildStyleConfig looks children up by name.
 * getMappingComponentCfg copies the name and the inherited metadata binding onto that same
 * DDComponentCfg and returns it.
 */
package com.alsavo.commons.v3.style;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v3.attribute.DDViewConfig;

import java.util.Map;

public class DDStyleConfig extends DDViewConfig {
	
	public String name;// 名字
	
	public DDComponentCfg componentCfg;
	
	public DDStyleConfig(){
		componentCfg = new DDComponentCfg();
	}
	
	public void setWhichCfg(DDComponentCfg whichCfg){
		componentCfg = whichCfg;
	}
	
	public Map<String,Object> __viewMapping;
	
	public void initViewMapping(Map<String, Object> viewMapping){
		__viewMapping = viewMapping;
	}
	
	public Object getChildStyleConfig(String name){
		// Returns null for a null or empty map, an empty name or an absent key.
		if(__viewMapping != null && !__viewMapping.isEmpty() && !TextUtils.isEmpty(name)){
			if(__viewMapping.containsKey(name)){
				return __viewMapping.get(name);
			}
		}
		return null;
	}
	
	/**
	 * Changes and returns the held instance rather than a copy, and the Context argument is not
	 * read.
	 */
	public DDComponentCfg getMappingComponentCfg(Context context){
		componentCfg.name = name;
		if(__meta__!=null){
			componentCfg.__binding__ = __meta__.__binding__;
		}
		return componentCfg;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
