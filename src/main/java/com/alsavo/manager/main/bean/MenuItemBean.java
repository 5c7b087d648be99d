/*
 * Describes one menu entry: an optional MENUID, an icon resource id, a title and a clickable flag
 * that starts as true.
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class MenuItemBean implements Serializable {
    /**
     * Each constant carries a numeric id; NONE is -1 and the rest run from 0 to 6.
     */
    public static enum MENUID {
        NONE(-1), PUBLISH(0), ORDERS(1), PREVIEW(2), SERVICE(3), USERS(4), COMMENTS(5), REPORTS(6);

        private int id;

        MENUID(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    private MENUID id;
    private int icon;
    private String title;
    private boolean clickable = true;

    /**
     * Leaves id null rather than NONE, so getId on such an item returns null.
     */
    public MenuItemBean(int iconRid, String titleRid) {
        this.icon = iconRid;
        this.title = titleRid;
    }

    public MenuItemBean(MENUID id, int iconRid, String titleRid) {
        this.id = id;
        this.icon = iconRid;
        this.title = titleRid;
    }

    public MENUID getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
