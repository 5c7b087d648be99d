/*
 * Serializable holder for one key string and one value string.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DDChartTableBean implements Serializable{

	public String key;
	public String value;

}
