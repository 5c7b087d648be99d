/*
 * Flags which platforms an app is built for; wxapp-only means the wxapp flag is set and the
 * android, ios and h5 flags are all clear.
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class AppPlatForm implements Serializable {
    private boolean android;
    private boolean ios;
    private boolean wxapp;
    private boolean h5;

    public boolean hasWxapp() {
        return wxapp;
    }

    public boolean isWxappOnly() {
        return this.wxapp && !this.android && !this.ios && !this.h5;
    }
}
