/*
 * Answers whether a package name is in a list read once from the raw resource named aar, and
 * accepts every name in debug builds. On first use, initAars reads that resource's text, passes
 * its bytes through DDSafeUtil.dd, takes the "aars" key from the resulting JSON and parses it into
 * the static AARS string list.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.content.res.Resources;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.baseui.context.DDUIApplication;

import java.util.List;

public class DDAarUtils {
    public static boolean contains(String packageName) {
        if (DDBuildConfig.DEBUG) {
            return true;
        }
        initAars();
        // If loading failed, AARS stays null, so this returns false and the next call tries to
        // load again.
        return AARS != null ? AARS.contains(packageName) : false;
    }

    private static List<String> AARS;

    /**
     * 初始化插件加载
     */
    private static void initAars() {
        if (AARS != null) {
            return;
        }
        try {
            Context mContext = DDUIApplication.getUIApp();
            Resources mResource = mContext.getResources();
            int resresId = mContext.getResources().getIdentifier("aar", "raw", mContext.getPackageName());
            // getIdentifier returns 0 when the resource is absent. The throw goes to the catch
            // below, which logs it and leaves AARS null.
            if (resresId == 0) {
                throw new RuntimeException("aars-异常");
            }
            String aars = DDStreamUtil.readStream(mResource.openRawResource(resresId));
            String json = DDJsonUtils.parseJsonBykey(new String(DDSafeUtil.dd(mContext, aars.getBytes())), "aars");
            AARS = DDJsonUtils.parseList(json, String.class);
        } catch (Exception e) {
            DDLog.e("DDAarUtils parse aars.json error." + e.getMessage());
        }
    }
}
