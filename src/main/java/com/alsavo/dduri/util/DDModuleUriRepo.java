/*
 * Indexes the URIs of function pages from DDConfig.mPagesConfig by host, once at class load, and
 * looks up a given URI's host in that index.
 */
package com.alsavo.dduri.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;

import java.util.HashMap;
import java.util.Map;

public class DDModuleUriRepo {
    private static HashMap<String, Uri> sModuleUriMap;
    static {
        // Any exception here, for example a null pages map, is swallowed, and the map keeps
        // whatever entries were added before it.
        try {
            sModuleUriMap = new HashMap<>();
            for (Map.Entry<String, DDModuleConfig> entry : DDConfig.mPagesConfig.pages.entrySet()) {
                DDModuleConfig item = entry.getValue();
                if (item.isFunc() && !TextUtils.isEmpty(item.uri)) {
                    Uri moduleUri = Uri.parse(item.uri);
                    // Keyed by host, so when two function pages share a host, only the one
                    // iterated last is kept.
                    sModuleUriMap.put(moduleUri.getHost(), moduleUri);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 功能页才有uri，其他类型的页面没有。 根据moduleId检查是否有功能页，有则返回uri，没有返回null.
     */
    @Nullable
    public static Uri getModuleUriIfExistFuncPage(Uri uriWithOnlyModuleId) {
        if (sModuleUriMap != null && uriWithOnlyModuleId != null) {
            // Only the argument's host is compared; its path and query play no part.
            Uri module = sModuleUriMap.get(uriWithOnlyModuleId.getHost());
            return module != null ? module : null;
        }

        return null;
    }
}
