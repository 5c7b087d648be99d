/*
 * Serializable description of a page with an id, name, module type, view id and start-page flag.
 * Only the id and name can be set, through the constructors, because none of the fields has a
 * setter.
 */
package com.alsavo.manager.preview.bean;

import java.io.Serializable;

@Deprecated
public class PreviewPageBean implements Serializable {
    private String id;
    private String name;
    private int module_type;
    private int is_start_page;
    private String view_id;

    public PreviewPageBean() {
    }

    public PreviewPageBean(String name) {
        this.name = name;
    }

    public PreviewPageBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getModuleType() {
        return module_type;
    }

    /**
     * Only the stored value 1 counts as a start page; 0 or any other number returns false.
     */
    public boolean isStartPage() {
        return is_start_page == 1 ? true : false;
    }

    public String getViewId() {
        return view_id;
    }
}
