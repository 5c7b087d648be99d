/*
 * Holds a segment widget's style fields read from JSON (a layout orientation, a row ratio and
 * child configs) and turns them into a DDCustomLayoutfieldsConfig whose children are each mapped
 * through their own getMappingComponentCfg.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.component.DDCustomLayoutfieldsConfig;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.style.DDStyleConfig;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DDStyleDetailCustomSegment extends DDStyleDetailCustomWidgetBase{
	
	
	/**
	 * 排列方式  水平  垂直
	 */
	@SerializedName(alternate = {"orientation"}, value = "_orientation")
	public int orientation;

	/**
	 * 行比例
	 */
	@SerializedName(alternate = {"rowRatio"}, value = "_rowRatio")
	public float rowRatio;
	
	/**
	 * 子项
	 */
	@SerializedName(alternate = {"cmps"}, value = "_cmps")
	public DDViewConfigList cmps;

	/**
	 * Adds nothing to the widget base mapping; the segment-specific fields are used only by
	 * getDDCustomLayoutfieldsConfig.
	 */
	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		return super.getMappingComponentCfg(context);
	}

	/**
	 * Orientation and row ratio are copied as they are; gravity is 0 when it is not a number. Each child that is a
	 * DDStyleConfig is mapped in list order.
	 */
	public DDCustomLayoutfieldsConfig getDDCustomLayoutfieldsConfig(Context context) {
		DDCustomLayoutfieldsConfig config = new DDCustomLayoutfieldsConfig();
		config.orientation = orientation;
		config.rowRatio = rowRatio;
		try {
			config.gravity = Integer.parseInt(gravity);
		} catch (NumberFormatException e) {
			config.gravity = 0;
		}
		// With an empty child list, config.cmps is never assigned, so it keeps the value
		// DDCustomLayoutfieldsConfig starts with rather than becoming an empty list.
		if(!cmps.isEmpty()){
			config.cmps = new ArrayList<DDComponentCfg>();
			for(int i = 0; i < cmps.size(); i++){
				DDViewConfig viewConfig = cmps.get(i);
				// Children of other DDViewConfig types are dropped, so three children with one
				// non-style entry yield a list of two.
				if(viewConfig instanceof DDStyleConfig){
					config.cmps.add(((DDStyleConfig)viewConfig).getMappingComponentCfg(context));
				}
			}
		}
		return config;
	}
	
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public void setRowRatio(float rowRatio) {
		this.rowRatio = rowRatio;
	}
	
	public void setCmps(DDViewConfigList cmps) {
		this.cmps = cmps;
	}
}
