package com.alsavo.app.webview.style;

import com.alsavo.config.DDConfigPage;

/**
 * Page config of the web page (web_container): the page's url and the page config's own settings,
 * pull refresh among them.
 */
public class DDConfigPageWeb extends DDConfigPage {
    public String url;
}
