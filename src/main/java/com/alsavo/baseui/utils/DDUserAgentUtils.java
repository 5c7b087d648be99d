package com.alsavo.baseui.utils;

import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.commons.config.DDConfig;

public class DDUserAgentUtils {

    public static String getAppUserAgentString(String... patches) {
        StringBuilder builder = new StringBuilder();
        if (patches != null && patches.length > 0) {
            int len = patches.length;
            for (int i = 0; i < len; i++) {
                String patch = patches[i];
                builder.append(patch);
                if (i < len - 1) {
                    builder.append(" ");
                }
            }
        }
        // Always appended, so with no patches the result starts with a space; for example "a", "b"
        // gives "a b AlsavoAPP.<appId> <versionNumber> (Alsavo Android <appVersion>)".
        builder.append(" ");
        builder.append("AlsavoAPP.");
        builder.append(DDConfig.getAppId());
        builder.append(" ");
        builder.append(DDSystemUtils.getAppVersionNumber());
        builder.append(" (Alsavo Android");
        builder.append(" ");
        builder.append(DDConfig.getAppVersion());
        builder.append(")");
        return builder.toString();
    }

}
