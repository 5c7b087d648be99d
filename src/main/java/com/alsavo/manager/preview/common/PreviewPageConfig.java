/*
 * Describes one previewed page on top of DDModuleConfig, adding a first-page flag and an optional
 * group tag. equals accepts either a plain id string or another config. The is*Page checks
 * classify the page either by id (welcome, guide) or by moduleType (standard, detail, func, link).
 */
package com.alsavo.manager.preview.common;

import android.text.TextUtils;

import com.alsavo.commons.v3.config.DDModuleConfig;

public class PreviewPageConfig extends DDModuleConfig {
    public static final String PAGE_WELCOME = "welcome";
    public static final String PAGE_GUIDE = "guide";
    private boolean isFirstPage = false;

    /**
     * Optional tag that equals compares only when the config being compared against carries one.
     */
    private Object groupTag;

    private int order;

    public PreviewPageConfig(String compName) {
        this.name = compName;
    }

    public PreviewPageConfig(String compId, String compName) {
        this.id = compId;
        this.name = compName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setGroupTag(Object groupTag) {
        this.groupTag = groupTag;
    }

    public Object getGroupTag() {
        return groupTag;
    }

    /**
     * Against a String, compares that string with id. Against a config, the ids must match, and
     * the group tags must also be equal, but only if the argument's tag is non-null. A null tag on
     * the argument skips the tag check.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                return TextUtils.equals(obj.toString(), id);
            } else if (obj instanceof DDModuleConfig) {
                PreviewPageConfig compItem = (PreviewPageConfig) obj;
                boolean result1 = TextUtils.equals(((DDModuleConfig) obj).id, id);
                boolean result2 = true;
                if (compItem.getGroupTag() != null) {
                    result2 = compItem.getGroupTag().equals(groupTag);
                }
                return result1 && result2;
            }
        }
        return false;
    }

    public boolean isWelcomePage() {
        return TextUtils.equals(id, PreviewPageConfig.PAGE_WELCOME);
    }

    public boolean isGuidePage() {
        return TextUtils.equals(id, PreviewPageConfig.PAGE_GUIDE);
    }

    public boolean isCommonPage() {
        return TextUtils.equals(moduleType, "standard");
    }

    public boolean isDetailPage() {
        return TextUtils.equals(moduleType, "detail");
    }

    public boolean isFuncPage() {
        return TextUtils.equals(moduleType, "func");
    }

    public boolean isLinkPage() {
        return TextUtils.equals(moduleType, "link");
    }
}
