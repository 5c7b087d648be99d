/*
 * Fills the shared componentCfg with a numeric gravity and uses the view as cmpType, then hands
 * off to DDStyleDetailCustomBase's mapping; gravity is 0 when the gravity text does not parse.
 */
package com.alsavo.baseui.component.v3;

import android.content.Context;

import com.alsavo.commons.config.DDComponentCfg;

public class DDStyleDetailCustomWidgetBase extends DDStyleDetailCustomBase{
	
	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		try {
			componentCfg.gravity = Integer.parseInt(gravity);
		} catch (NumberFormatException e) {
			componentCfg.gravity = 0;
		}
		componentCfg.cmpType = view;
		return super.getMappingComponentCfg(context);
	}
}
