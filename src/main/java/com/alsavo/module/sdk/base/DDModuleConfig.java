package com.alsavo.module.sdk.base;

import java.io.Serializable;

/**
 * One file of assets/module/: a plug-in module's name and its DDModuleContext class, which
 * DDModuleController creates and initializes at start.
 */
public class DDModuleConfig implements Serializable {

	private String moduleName;
	private String moduleClass;

	public String getModuleName() {
		return moduleName;
	}

	public String getModuleClass() {
		return moduleClass;
	}
}
