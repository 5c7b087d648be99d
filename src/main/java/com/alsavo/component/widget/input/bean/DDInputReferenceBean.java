package com.alsavo.component.widget.input.bean;

import java.io.Serializable;

/**
 * One content that a reference input can point at: its id and title, and whether it is chosen.
 */
public class DDInputReferenceBean implements Serializable {

    private String id;
    private String title;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Two beans are the same content when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DDInputReferenceBean && id != null && id.equals(((DDInputReferenceBean) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * The title, as a list shows the bean.
     */
    @Override
    public String toString() {
        return title;
    }
}
