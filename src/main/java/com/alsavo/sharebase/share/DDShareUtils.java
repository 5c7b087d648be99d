/*
 * Looks up ShareSDK platforms and fills share parameters with an app name and a URL kept in static
 * fields.
 */
package com.alsavo.sharebase.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class DDShareUtils {
    public static Platform getPlat(String platName){
        return ShareSDK.getPlatform(platName);
    }

    public static String[] getFlags(String platName){
        // Returns a fixed tag, the platform name and the SDK version code; the name must resolve
        // to a platform.
        return new String[] { "AlsaVoShare", getPlat(platName).getName(), String.valueOf(ShareSDK.getSDKVersionCode())};
    }
    private static String appName;
    private static String shareUrl;
    public static void setAppName(String name) {
        appName = name;
    }

    public static void setShareUrl(String url) {
        shareUrl = url;
    }

    /**
     * The parameter hides the static field: a non-empty argument becomes both site and page URL,
     * otherwise the value from setShareUrl is used.
     */
    public static void setAppInfo(Platform.ShareParams sp,String shareUrl) {
        sp.setSite(appName);
        if(!TextUtils.isEmpty(shareUrl)){
            sp.setSiteUrl(shareUrl);
            sp.setUrl(shareUrl);
        }else {
            sp.setSiteUrl(DDShareUtils.shareUrl);
            sp.setUrl(DDShareUtils.shareUrl);
        }

    }

}
