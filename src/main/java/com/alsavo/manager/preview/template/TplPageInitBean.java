/*
 * Holds one template page's settings as plain fields with getters and setters. Two derived checks
 * read those fields: isChildPage looks at the parent id fid, and isModalPage looks at the
 * container type.
 */
package com.alsavo.manager.preview.template;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A template page from its module's init.json. A page with a parent (fid) is a child page; a page
 * whose container type is a modal one is a modal page.
 */
public class TplPageInitBean implements Serializable {

    private String pageId;
    private String fid;
    private String containerType;
    private String modelId;
    private String cnName;
    private String appViewId;
    private String navigatorId;
    private String style;

    public boolean isChildPage() {
        // A fid that is null, empty or "0" means no parent. For example, fid "12" gives a child
        // page, while fid "0" gives a top-level one.
        return !TextUtils.isEmpty(fid) && !"0".equals(fid);
    }

    public boolean isModalPage() {
        // Any container type containing "modal" counts, such as "modal" or "modal-sheet". The
        // match is case-sensitive, so "Modal" does not count, and null is not modal.
        return containerType != null && containerType.contains("modal");
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getAppViewId() {
        return appViewId;
    }

    public void setAppViewId(String appViewId) {
        this.appViewId = appViewId;
    }

    public String getNavigatorId() {
        return navigatorId;
    }

    public void setNavigatorId(String navigatorId) {
        this.navigatorId = navigatorId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
