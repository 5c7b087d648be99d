package com.alsavo.map.page.utils;

import com.alsavo.map.page.DDBaiduMapContext;
import com.baidu.location.BDLocation;

/**
 * Hands the Baidu map page's location results to the URI context that opened it (the last one set).
 */
public class DDMapPageUtils {
    private static DDBaiduMapContext locContext;

    public static void setLocationContext(DDBaiduMapContext context) {
        locContext = context;
    }

    /** A fix reached, or a point tapped, on the map page. */
    public static void setLocationResult(BDLocation location) {
        if (locContext != null) {
            locContext.onLocationCallback(location);
        }
    }

    /** The page closed without a fix: the context reports the failure. */
    public static void clearLocationData() {
        if (locContext != null) {
            locContext.onLocationCallback(null);
        }
    }
}
