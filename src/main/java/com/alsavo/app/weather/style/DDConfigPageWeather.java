/*
 * Declares a weather page configuration type whose body is empty, so it only inherits
 * DDConfigPage.
 */
package com.alsavo.app.weather.style;

import com.alsavo.config.DDConfigPage;

public class DDConfigPageWeather extends DDConfigPage{

}
