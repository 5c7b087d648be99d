package com.alsavo.manager.preview.template;

import java.io.Serializable;

/**
 * One item of a template navigator, as in the navigators' init.json; sn is its 1-based order.
 */
public class TplNavigatorItem implements Serializable {

    private String name;
    private String icon;
    private String selected_icon;
    private String url;
    private String summary;
    private boolean is_new;
    private int sn;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectedIcon() {
        return selected_icon;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isNew() {
        return is_new;
    }

    public int getOrder() {
        return sn;
    }
}
