/*
 * Rich-text widget config that adds a type string read from "_type" or "type".
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;
import com.google.gson.annotations.SerializedName;

public class DDStyleDetailCustomWidgetRichText extends DDStyleDetailCustomWidgetBase{
	
	@SerializedName(alternate = {"type"}, value = "_type")
	public String _type;

	
	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		// The type is written to componentCfg before super runs, so the gravity and cmpType steps
		// and the base mapping find it already set.
		componentCfg.type = _type;
		return super.getMappingComponentCfg(context);
	}
	
	public void setType(String type) {
		_type = type;
	}
}
