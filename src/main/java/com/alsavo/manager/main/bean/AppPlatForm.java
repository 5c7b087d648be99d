package com.alsavo.manager.main.bean;

/**
 * Flags for which platforms an app targets.
 */
public class AppPlatForm {
    private boolean android;
    private boolean ios;
    private boolean wxapp;
    private boolean h5;

    public boolean hasWxapp() {
        return wxapp;
    }

    /**
     * True only when wxapp is the sole platform enabled.
     */
    public boolean isWxappOnly() {
        return this.wxapp && !this.android && !this.ios && !this.h5;
    }
}
