package com.zenbefen.android.main.bean;

import com.alsavo.manager.main.bean.AppVersion;

import java.io.Serializable;

/**
 * App基本信息描述类
 */
public class AppinfoBean implements Serializable {

    /**
     * Explicit serialization version keeps previously serialized instances readable after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * App id
     */
    public String id;
    /**
     * App GUID
     */
    public String guid;
    /**
     * App 图标
     */
    public String icon;
    /**
     * App名称
     */
    public String name;
    /**
     * App 版本信息
     */

    public AppVersion version;
    /**
     * App 分享链接
     */

    public String shareUrl;

}
