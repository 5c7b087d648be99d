/*
 * Overrides DDPageUriContext so the page name is always the fixed string "weather_container".
 */
package com.alsavo.app.weather.uri;

import com.alsavo.baseui.uri.DDPageUriContext;

public class DDWeatherUriContext extends DDPageUriContext{

	@Override
	public String getPageName() {
		return "weather_container";
	}

}
