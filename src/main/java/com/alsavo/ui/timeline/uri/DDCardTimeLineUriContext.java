/*
 * Sets this URI context's page name to "time_line_container" for the timeline card page.
 */
package com.alsavo.ui.timeline.uri;

import com.alsavo.baseui.uri.DDPageUriContext;

public class DDCardTimeLineUriContext extends DDPageUriContext {

    @Override
    public String getPageName() {
        return "time_line_container";
    }
}
