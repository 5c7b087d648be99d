package com.alsavo.page.tabbar.style;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.config.DDConfigPage;

/**
 * The tab bar page: its controller is the tab bar's own config (DDConfigPageTabBar).
 */
public class DDConfigPageTabBarContainer extends DDConfigPage {
	public DDViewConfig controller;
}
