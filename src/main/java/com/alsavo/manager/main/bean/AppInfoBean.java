/*
 * Holds one app's id, name, icon, version data and platform flags, and is serializable so it can
 * be passed as a whole. Version and platform lookups go through the nested AppVersion and
 * AppPlatForm objects and fall back to null or false when those are absent, while identity rests
 * on the id alone.
 */
package com.alsavo.manager.main.bean;

import android.text.TextUtils;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;

public class AppInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum PLATFORM {
        ANDROID("android"),
        IOS("ios"),
        WXAPP("wxapp"),
        H5("h5");

        private String name;

        PLATFORM(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    };

    private String id;
    private String name;
    private DDImage icon;
    private AppVersion version;
    private AppPlatForm platforms;
    private boolean onshelves;// true的时候为上架,fasle的时候为下架

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DDImage getIcon() {
        return icon;
    }

    /**
     * Returns null both when there is no version object and when it has no debug entry.
     */
    public AppVersionType getDebugVersion() {
        return version != null ? version.getDebug() : null;
    }

    public AppVersionType getReleaseVersion() {
        return version != null ? version.getRelease() : null;
    }

    public boolean isWxappOnly() {
        return platforms != null ? platforms.isWxappOnly() : false;
    }

    public boolean hasWxapp() {
        return platforms != null ? platforms.hasWxapp() : false;
    }

    /**
     * Two beans match when TextUtils.equals finds their ids equal, which also holds when both ids
     * are null; a String argument is compared directly with the id, so a bean with id "a1" equals
     * "a1".
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof AppInfoBean) {
                AppInfoBean bean = (AppInfoBean) o;
                return TextUtils.equals(this.id, bean.id);
            } else if (o instanceof String) {
                return TextUtils.equals(this.id, o.toString());
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

}
