/*
 * Weather view settings: background color, a nullable style number and four margins.
 */
package com.alsavo.commons.config;

public class DDWeather extends DDAttributeV2{
	public DDColor bg;
	public Integer style;
	public int marginLeft;
	public int marginRight;
	public int marginTop;
	public int marginBottom;
}
