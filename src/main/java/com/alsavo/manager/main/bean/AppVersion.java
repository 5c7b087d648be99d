/*
 * Pairs the debug and release build details of an app, either of which may be null.
 */
package com.alsavo.manager.main.bean;

import java.io.Serializable;

public class AppVersion implements Serializable {
    private AppVersionType debug;
    private AppVersionType release;

    public AppVersionType getDebug() {
        return debug;
    }

    public AppVersionType getRelease() {
        return release;
    }
}
