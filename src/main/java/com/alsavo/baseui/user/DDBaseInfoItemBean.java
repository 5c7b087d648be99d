/*
 * Holds the data of one info row: the field key it edits, an icon resource, a title, a value and
 * two visibility flags. Everything but the field key can change after construction; the icon id
 * starts at 0.
 */
package com.alsavo.baseui.user;

/**
 * What one info row shows: icon, title, value, whether the icon and the enter arrow show, and
 * the field key the row edits.
 */
public class DDBaseInfoItemBean {
    private String field;
    private int iconResId;
    private String title;
    private String value;
    /**
     * Both flags start true, so a row built with either constructor shows its icon and enter arrow
     * until told otherwise.
     */
    private boolean iconVisible = true;
    private boolean enterVisible = true;

    public DDBaseInfoItemBean() {
    }

    public DDBaseInfoItemBean(String field, String title, String value) {
        this.field = field;
        this.title = title;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public boolean isEnterVisible() {
        return enterVisible;
    }

    public void setEnterVisible(boolean enterVisible) {
        this.enterVisible = enterVisible;
    }
}
