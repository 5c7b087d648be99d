/*
 * Permission data from the server; isHideRes picks action when the user has the permission,
 * otherwise default_action, and hides only when that value is "hide_res".
 */
package com.alsavo.app.permission.bean;

import android.text.TextUtils;

import com.alsavo.commons.v2.bean.DDBaseBean;

public class DDPermissionDataBean extends DDBaseBean {
    public String action;
    public String default_action;
    public String url;
    public String error_page;

    public boolean isHideRes(boolean hasPer) {
        return TextUtils.equals("hide_res", hasPer ? action : default_action);
    }

    public boolean isShowRes() {
        return TextUtils.equals("hide_res", action);
    }
}
