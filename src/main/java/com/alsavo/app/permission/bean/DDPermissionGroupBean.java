/*
 * Groups the view and open-URL permissions of one resource; a missing view permission counts as
 * hidden.
 */
package com.alsavo.app.permission.bean;

import com.alsavo.commons.v2.bean.DDBaseBean;

public class DDPermissionGroupBean extends DDBaseBean {
    public DDPermissionBean view_res;
    public DDPermissionBean open_url;

    public boolean isHideRes() {
        return view_res != null ? view_res.isHideRes() : true;
    }
}
