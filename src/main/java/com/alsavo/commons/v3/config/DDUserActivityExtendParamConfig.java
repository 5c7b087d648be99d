package com.alsavo.commons.v3.config;

import java.io.Serializable;

/**
 * An extra parameter of a user activity.
 */
public class DDUserActivityExtendParamConfig implements Serializable {

	public String key;
	public String name;
}
