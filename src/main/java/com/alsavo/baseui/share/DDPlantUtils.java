/*
 * Holds share platform constants and the key maps used to register platforms. Each SHARE_PLAT_
 * constant is read once, at class initialization, from the static NAME field of a class looked up
 * by reflection, so the app still loads when that class is absent. The map builders copy
 * credentials from DDConfig.getShareKey into maps that DDShareGridMenuView and setAppInfo pass to
 * share URIs. DDShareGridMenuView compares menu selections against the constants.
 */
package com.alsavo.baseui.share;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alsavo.base.reflect.DDReflect;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSharekey;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.util.DDUriBuilder;

import java.util.HashMap;
import java.util.List;

public class DDPlantUtils {

    /**
     * Stays empty when the class is missing or its NAME field cannot be read, since any exception
     * is swallowed.
     */
    public static final String SHARE_PLAT_QQ;

    static {
        String result = "";
        try {
            // Static blocks run in declaration order when the class is first initialized; every
            // constant follows this same pattern, so adding a platform means one final field plus
            // one block like this.
            result = (String) DDReflect.on("cn.sharesdk.tencent.qq.QQ").field("NAME").get();
        } catch (Exception e) {
        }
        // Assigned after the try so the blank final field is set exactly once on both the success
        // and the failure path.
        SHARE_PLAT_QQ = result;
    }

    public static final String SHARE_PLAT_QZONE;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.tencent.qzone.QZone").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_QZONE = result;
    }

    public static final String SHARE_PLAT_WECHAT;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.wechat.friends.Wechat").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_WECHAT = result;
    }

    public static final String SHARE_PLAT_WECHAT_MOMENTS;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.wechat.moments.WechatMoments").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_WECHAT_MOMENTS = result;
    }

    public static final String SHARE_PLAT_WECHAT_FAVORITE;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.wechat.favorite.WechatFavorite").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_WECHAT_FAVORITE = result;
    }

    public static final String SHARE_PLAT_SINA;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.sina.weibo.SinaWeibo").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_SINA = result;
    }

    public static final String SHARE_PLAT_GOOGLE;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.google.GooglePlus").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_GOOGLE = result;
    }

    public static final String SHARE_PLAT_FACEBOOK;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.facebook.Facebook").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_FACEBOOK = result;
    }

    public static final String SHARE_PLAT_EMAIL;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.system.email.Email").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_EMAIL = result;
    }

    public static final String SHARE_PLAT_MESSAGE;

    static {
        String result = "";
        try {
            result = (String) DDReflect.on("cn.sharesdk.system.text.ShortMessage").field("NAME").get();
        } catch (Exception e) {
        }
        SHARE_PLAT_MESSAGE = result;
    }

    /**
     * Returns an empty map, not null, when no share key is configured; redirect_url is added to
     * each platform map.
     */
    public static HashMap<String, String> getWechatMap() {
        DDSharekey sharekey = DDConfig.getShareKey();
        HashMap<String, String> plantMap = new HashMap<String, String>();
        if (sharekey != null) {
            plantMap.put("wechat_key", sharekey.wxAppId);
            plantMap.put("wechat_secret", sharekey.wxAppSecret);
            plantMap.put("redirect_url", sharekey.redirectUrl);
        }
        return plantMap;
    }

    /**
     * Same shape as getWechatMap, with the sinawb_ key names.
     */
    public static HashMap<String, String> getSinaMap() {
        DDSharekey sharekey = DDConfig.getShareKey();
        HashMap<String, String> plantMap = new HashMap<String, String>();
        if (sharekey != null) {
            plantMap.put("sinawb_key", sharekey.sinaWeiboAppKey);
            plantMap.put("sinawb_secret", sharekey.sinaWeiboAppSecret);
            plantMap.put("redirect_url", sharekey.redirectUrl);
        }
        return plantMap;
    }

    /**
     * qq_secret takes the qAppKey field; there is no separate secret field for this platform.
     */
    public static HashMap<String, String> getQQMap() {
        DDSharekey sharekey = DDConfig.getShareKey();
        HashMap<String, String> plantMap = new HashMap<String, String>();
        if (sharekey != null) {
            plantMap.put("qq_key", sharekey.qAppId);
            plantMap.put("qq_secret", sharekey.qAppKey);
            plantMap.put("redirect_url", sharekey.redirectUrl);
        }
        return plantMap;
    }

    /**
     * Only a client id is available, so no gg_secret entry is added.
     */
    public static HashMap<String, String> getGoogleMap() {
        DDSharekey sharekey = DDConfig.getShareKey();
        HashMap<String, String> plantMap = new HashMap<String, String>();
        if (sharekey != null) {
            plantMap.put("gg_key", sharekey.androidGoogleClientId);
            plantMap.put("redirect_url", sharekey.redirectUrl);
        }
        return plantMap;
    }

    public static HashMap<String, String> getFaceBookMap() {
        DDSharekey sharekey = DDConfig.getShareKey();
        HashMap<String, String> plantMap = new HashMap<String, String>();
        if (sharekey != null) {
            plantMap.put("fb_key", sharekey.androidFacebookAppId);
            plantMap.put("fb_secret", sharekey.androidFacebookAppSecret);
            plantMap.put("redirect_url", sharekey.redirectUrl);
        }
        return plantMap;
    }

    /**
     * Union of all the per-platform maps, used to register every platform in one URI call;
     * redirect_url appears once because every map uses the same value.
     */
    public static HashMap<String, String> getPlatMap() {
        DDSharekey sharekey = DDConfig.getShareKey();
        HashMap<String, String> plantMap = new HashMap<String, String>();
        if (sharekey != null) {
            plantMap.put("sinawb_key", sharekey.sinaWeiboAppKey);
            plantMap.put("sinawb_secret", sharekey.sinaWeiboAppSecret);
            plantMap.put("wechat_key", sharekey.wxAppId);
            plantMap.put("wechat_secret", sharekey.wxAppSecret);
            plantMap.put("qq_key", sharekey.qAppId);
            plantMap.put("qq_secret", sharekey.qAppKey);
            plantMap.put("gg_key", sharekey.androidGoogleClientId);
            plantMap.put("fb_key", sharekey.androidFacebookAppId);
            plantMap.put("fb_secret", sharekey.androidFacebookAppSecret);
            plantMap.put("redirect_url", sharekey.redirectUrl);
        }
        return plantMap;
    }

    /**
     * Both values are taken straight from DDConfig without checks.
     */
    public static HashMap<String, String> getAppInfoMap() {
        HashMap<String, String> mDDShareGridMenuView_appInfoMap = new HashMap<>();
        mDDShareGridMenuView_appInfoMap.put("appName", DDConfig.getAppName());
        mDDShareGridMenuView_appInfoMap.put("shareUrl", DDConfig.getShareUrl());
        return mDDShareGridMenuView_appInfoMap;
    }

    /**
     * Sends the app name and share URL to the share module through the set_appinfo URI;
     * DDShareGridMenuView calls this outside preview mode.
     */
    public static void setAppInfo(Context context) {
        DDUriController.openUri(context, DDUriBuilder.builder("alsavo://share/set_appinfo", DDPlantUtils.getAppInfoMap()));
    }

    /**
     * Scans every installed package for an exact package name match; a null or empty list gives
     * false. Flag 0 asks for no extra package details.
     */
    public static boolean isWeiXinInstalled(Context context) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo == null || pinfo.size() <= 0) {
            return false;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            if (pn.equals("com.tencent.mm")) {
                return true;
            }
        }
        return false;
    }

}
