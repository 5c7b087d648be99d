package com.alsavo.commons.v3.config;

import java.io.Serializable;
import java.util.List;

/**
 * A user activity the app records (e.g. a share or a read), by key, with the extra uri
 * parameters it forwards.
 */
public class DDUserActivityConfig implements Serializable {

	public String key;
	public String name;
	public List<DDUserActivityExtendParamConfig> extendParams;
}
