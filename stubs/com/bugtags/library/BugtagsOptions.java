/*
 * Stand-in for the Bugtags SDK's BugtagsOptions (com.bugtags.library, not served): the options
 * that ManagerApplication builds.
 */
package com.bugtags.library;

public class BugtagsOptions {
    boolean trackingLocation, trackingCrashLog, trackingConsoleLog, trackingUserSteps, crashWithScreenshot;
    String versionName;
    int versionCode;

    public static class Builder {
        private final BugtagsOptions o = new BugtagsOptions();

        public Builder trackingLocation(boolean b) { o.trackingLocation = b; return this; }

        public Builder trackingCrashLog(boolean b) { o.trackingCrashLog = b; return this; }

        public Builder trackingConsoleLog(boolean b) { o.trackingConsoleLog = b; return this; }

        public Builder trackingUserSteps(boolean b) { o.trackingUserSteps = b; return this; }

        public Builder crashWithScreenshot(boolean b) { o.crashWithScreenshot = b; return this; }

        public Builder versionName(String s) { o.versionName = s; return this; }

        public Builder versionCode(int c) { o.versionCode = c; return this; }

        public BugtagsOptions build() { return o; }
    }
}
