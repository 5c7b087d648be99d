package com.alsavo.manager.preview.template;

import java.io.Serializable;

/**
 * The template's info.json: its level ("page" for a page-level template) and unique id.
 */
public class TplateInfo implements Serializable {
    public static final String LEVEL_PAGE = "page";

    private String level;
    private String uniqueid;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public boolean isPageLevel() {
        return LEVEL_PAGE.equals(level);
    }
}
