/*
 * Describes a navigation entry, filled either by JSON binding, which accepts camel-case or
 * underscore keys, or by copying from a DDContentBean.
 */
package com.alsavo.commons.v2.bean;

import com.google.gson.annotations.SerializedName;

public class DDNavigatorBean extends DDBaseBean {

    public String id;
    public String name;
    public String icon;
    @SerializedName(value = "selectedIcon", alternate = {"selected_icon"})
    public String selectedIcon;
    public String url;
    public String summary;

    @SerializedName(value = "isNew", alternate = {"is_new"})
    public boolean isNew;

    /**
     * Bound from is_selected when the underscore form is used.
     */
    @SerializedName(value = "isDefault", alternate = {"is_selected"})
    public boolean isDefault;

    /**
     * The flags go through Boolean.parseBoolean, so only "true" in any letter case sets them, and
     * "1" or a missing value gives false. Null input, or any exception while copying, returns
     * null.
     */
    public static DDNavigatorBean parse(DDContentBean contentBean) {
        if (contentBean != null) {
            try {
                DDNavigatorBean navigatorBean = new DDNavigatorBean();
                navigatorBean.id = contentBean.getId();
                navigatorBean.name = contentBean.getName();
                navigatorBean.icon = contentBean.getIcon();
                navigatorBean.selectedIcon = contentBean.getSelected_icon();
                navigatorBean.url = contentBean.getUrl();
                navigatorBean.summary = contentBean.getValue("summary");
                navigatorBean.isNew = Boolean.parseBoolean(contentBean.getValue("is_new"));
                navigatorBean.isDefault = Boolean.parseBoolean(contentBean.getValue("is_selected"));
                return navigatorBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
