/*
 * Starts Sina Weibo authorisation through ShareSDK. It registers the Weibo entry in the shared
 * LoginUtils.platIcons map and stores the request in LoginUtils.tempPlatInfoBean. If info.mark
 * finds an entry and ShareSDK returns the Weibo platform, it attaches the given listener and calls
 * authorize. Every failure path shows a toast directly on the context argument, with no static
 * field.
 */
package com.alsavo.login.sina.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.sharebase.login.DDPlatformActionImpl;
import com.alsavo.sharebase.login.LoginPlat;
import com.alsavo.sharebase.login.LoginUtils;

public class SinaWeiboLoginUtils {
    public static void loginPlat(Context context, DDLoginPlatBean info, DDPlatformActionImpl ddPlatformAction) {
        try {
            LoginPlat tempPlat = null;
            if (LoginUtils.platIcons != null) {
                // Replaces any earlier entry under the Weibo key, so repeated calls leave one
                // Weibo entry.
                LoginUtils.platIcons.put(DDMemberBean.PLATFORM.WEIBO.getPlatform(),
                        new LoginPlat(R.drawable.dd_login_other_sina_nor_2x, SinaWeibo.NAME));
            }
            // Shared static state, replaced on every call before the lookup, even when
            // authorisation never starts.
            LoginUtils.tempPlatInfoBean = info;
            // Found only when info.mark equals the Weibo key just stored or another key already in
            // the map.
            tempPlat = LoginUtils.platIcons.get(LoginUtils.tempPlatInfoBean.mark);
            if (tempPlat != null) {
                Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (null != plat) {
                    // The listener passed in receives the authorisation result.
                    plat.setPlatformActionListener(ddPlatformAction);
                    plat.SSOSetting(false);
                    plat.authorize();
                } else {
                    DDToast.showToast(context, context.getString(com.alsavo.share.sina.R.string.alsavo_string_503));
                }
            } else {
                DDToast.showToast(context, context.getString(com.alsavo.share.sina.R.string.alsavo_string_502));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is appended to the toast text.
            DDToast.showToast(context, context.getString(com.alsavo.share.sina.R.string.alsavo_string_504) + e.getMessage());
        }
    }
}
