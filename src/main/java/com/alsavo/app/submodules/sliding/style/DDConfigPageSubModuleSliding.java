package com.alsavo.app.submodules.sliding.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.config.DDConfigPage;

/**
 * The sub modules page with a sliding menu: its controller is the menu's style
 * (DDStyleConfigSlidingSubModule).
 */
public class DDConfigPageSubModuleSliding extends DDConfigPage {
	public DDViewConfig controller;
}
