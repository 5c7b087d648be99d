/*
 * Serializable holder of app-level template settings. TplPreviewFactory.getGlobalStyleConfig reads
 * its style JSON and appViewId to build the global page style, and returns null when style is
 * empty.
 */
package com.alsavo.manager.preview.template;

import java.io.Serializable;

public class TplAppInfo implements Serializable {

    private String name;
    private String about;
    private String copyright;
    private String appViewId;
    private String style;
    private String startPageUri;

    public String getAppViewId() {
        return appViewId;
    }

    public void setAppViewId(String appViewId) {
        this.appViewId = appViewId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStartPageUri() {
        return startPageUri;
    }

    public void setStartPageUri(String startPageUri) {
        this.startPageUri = startPageUri;
    }
}
