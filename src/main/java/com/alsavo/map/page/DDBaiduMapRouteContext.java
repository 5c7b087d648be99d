/*
 * Opens the same map_page in route mode, always with walking as the route mode; unlike
 * DDBaiduMapContext, it never reads the params to pick the mode.
 */
package com.alsavo.map.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.map.utils.DDLocationUtils;

public class DDBaiduMapRouteContext extends DDPageUriContext {

	@Override
	public String getPageName() {
		return "map_page";
	}

	@Override
	public Bundle getArguments(Bundle arguments) {
		if (arguments == null) {
			arguments = new Bundle();
		}
		boolean isFromModule = arguments.containsKey("module_id") && !TextUtils.isEmpty(arguments.getString("module_id"));
		// A non-empty module_id keeps the caller's page class; otherwise the route page class is
		// set.
		if (!isFromModule) {
			arguments.putString("__page_class__", "com.alsavo.map.page.DDPageBaiduRoute");
		}
		arguments.putString("map_mode", "route");
		arguments.putString("route_mode", DDLocationUtils.ROUTE_MODE.WALK.getMode());
		return arguments;
	}
}
