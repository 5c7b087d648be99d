/*
 * One permission result; isHideRes defers to the permission data and treats missing data as
 * hidden.
 */
package com.alsavo.app.permission.bean;

import com.alsavo.commons.v2.bean.DDBaseBean;

public class DDPermissionBean extends DDBaseBean {
    public boolean has_perm;
    public DDPermissionDataBean permission_data;

    public boolean isHideRes() {
        return permission_data != null ? permission_data.isHideRes(has_perm) : true;
    }
}
