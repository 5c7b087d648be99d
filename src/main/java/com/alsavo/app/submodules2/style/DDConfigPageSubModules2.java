package com.alsavo.app.submodules2.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.config.DDConfigPage;

/**
 * The sub modules page with a tab strip: its controller is the strip's config
 * (DDConfigSubModules2).
 */
public class DDConfigPageSubModules2 extends DDConfigPage {
	public DDViewConfig controller;
}
