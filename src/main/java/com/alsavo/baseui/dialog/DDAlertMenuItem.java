package com.alsavo.baseui.dialog;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * One entry of a list or grid menu: an optional icon, a title and an optional text colour
 * ("#rrggbb"; 0 when none is given, so the menu's default colour applies).
 */
public class DDAlertMenuItem {
    private int icon;
    private String title;
    private int color;
    private boolean clickable = true;

    public DDAlertMenuItem(String title) {
        this(0, title, null);
    }

    public DDAlertMenuItem(String title, String color) {
        this(0, title, color);
    }

    public DDAlertMenuItem(int icon, String title) {
        this(icon, title, null);
    }

    public DDAlertMenuItem(int icon, String title, String color) {
        this.icon = icon;
        this.title = title;
        this.color = TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
