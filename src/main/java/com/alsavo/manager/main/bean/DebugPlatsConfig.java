/*
 * Groups up to three debug platform setups, normal, media and business, under a key, with an
 * optional title and config file name. Each isHas method reports whether the matching
 * DebugPlatInfo is non-null, so callers check it before using the getter.
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class DebugPlatsConfig implements Serializable {
    private String key;
    private String title;
    private String cfgFile;

    private DebugPlatInfo normalPlat;
    private DebugPlatInfo mediaPlat;
    private DebugPlatInfo businessPlat;

    /**
     * The single-argument form leaves cfgFile null.
     */
    public DebugPlatsConfig(String key) {
        this(key, null);
    }

    /**
     * Title stays null until setTitle is called.
     */
    public DebugPlatsConfig(String key, String cfgFile) {
        this.key = key;
        this.cfgFile = cfgFile;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getCfgFile() {
        return cfgFile;
    }

    public void setCfgFile(String cfgFile) {
        this.cfgFile = cfgFile;
    }

    /**
     * Derived from the field rather than stored, so setting a plat to null makes this false again.
     */
    public boolean isHasNormalPlat() {
        return normalPlat != null;
    }

    public boolean isHasMediaPlat() {
        return mediaPlat != null;
    }

    public boolean isHasBusinessPlat() {
        return businessPlat != null;
    }

    public DebugPlatInfo getNormalPlat() {
        return normalPlat;
    }

    public void setNormalPlat(DebugPlatInfo normalPlat) {
        this.normalPlat = normalPlat;
    }

    public DebugPlatInfo getMediaPlat() {
        return mediaPlat;
    }

    public void setMediaPlat(DebugPlatInfo mediaPlat) {
        this.mediaPlat = mediaPlat;
    }

    public DebugPlatInfo getBusinessPlat() {
        return businessPlat;
    }

    public void setBusinessPlat(DebugPlatInfo businessPlat) {
        this.businessPlat = businessPlat;
    }

}
