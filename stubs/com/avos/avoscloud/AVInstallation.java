/*
 * Stand-in for LeanCloud's AVInstallation (com.avos.avoscloud, not served): this device's
 * installation, holding the channels PushService subscribed; saving sends nothing.
 */
package com.avos.avoscloud;

import java.util.LinkedHashSet;
import java.util.Set;

public class AVInstallation {
    private static final AVInstallation current = new AVInstallation();
    final Set<String> channels = new LinkedHashSet<>();

    public static AVInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground() {
    }
}
