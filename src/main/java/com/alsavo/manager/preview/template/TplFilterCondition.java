package com.alsavo.manager.preview.template;

import java.io.Serializable;

/**
 * A filter condition of a component: its title, whether "all" is shown, and its options (JSON).
 */
public class TplFilterCondition implements Serializable {

    private String title;
    private boolean display_all;
    private String options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDisplay_all() {
        return display_all;
    }

    public void setDisplay_all(boolean display_all) {
        this.display_all = display_all;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
