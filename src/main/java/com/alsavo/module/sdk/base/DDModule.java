package com.alsavo.module.sdk.base;

/**
 * A started plug-in module: its config and its initialized context.
 */
public class DDModule {

	private DDModuleConfig config;
	private DDModuleContext context;

	public DDModuleConfig getConfig() {
		return config;
	}

	public void setConfig(DDModuleConfig config) {
		this.config = config;
	}

	public DDModuleContext getContext() {
		return context;
	}

	public void setContext(DDModuleContext context) {
		this.context = context;
	}
}
