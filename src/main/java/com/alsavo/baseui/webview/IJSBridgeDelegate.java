/*
 * Host callbacks for JS API requests: nav title, nav bar, nav menu and exit.
 */
package com.alsavo.baseui.webview;

import com.alsavo.commons.bean.DDJSApi;

public interface IJSBridgeDelegate {
    void setNavTitle(DDJSApi jsApi);

    void enableNavBar(DDJSApi jsApi);

    void enableNavMenu(DDJSApi jsApi);

    void exit(DDJSApi jsApi);
}
