package com.alsavo.app.submodules1.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.config.DDConfigPage;

/**
 * The sub modules page with a column grid: its controller is the grid's config
 * (DDConfigSubModules1).
 */
public class DDConfigPageSubModules1 extends DDConfigPage {
	public DDViewConfig controller;
}
