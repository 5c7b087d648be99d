/*
 * Starts WeChat authorisation through ShareSDK. It registers the WeChat entry in the shared
 * LoginUtils.platIcons map and stores the request in LoginUtils.tempPlatInfoBean. If info.mark
 * finds an entry and ShareSDK returns the WeChat platform, it attaches the listener and calls
 * authorize. A missing entry, a missing platform or any thrown Exception each ends in a toast on
 * the given context.
 */
package com.alsavo.login.wechat.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.sharebase.login.LoginPlat;
import com.alsavo.sharebase.login.LoginUtils;

public class WechatLoginUtils {
    /**
     * Holds the context for the duration of a call; cleared when the call returns.
     */
    private static Context mContext;
    /**
     * Takes any PlatformActionListener, not only DDPlatformActionImpl, and hands it straight to
     * the platform.
     */
    public static void loginPlat(Context context, DDLoginPlatBean info, PlatformActionListener platformActionListener) {
        // Set before the try so that the toasts in both else branches and in the catch can use it.
        mContext = context;
        try {
            LoginPlat tempPlat = null;
            if (LoginUtils.platIcons != null) {
            	// Replaces any earlier entry under the WeChat key, so repeated calls leave one
            	// WeChat entry.
            	LoginUtils.platIcons.put(DDMemberBean.PLATFORM.WECHAT.getPlatform(), new LoginPlat(R.drawable.dd_login_other_wechat_nor_2x, Wechat.NAME));
            }
            // Shared static state, replaced on every call before the lookup, even when
            // authorisation never starts.
            LoginUtils.tempPlatInfoBean = info;
            // Found only when info.mark equals the WeChat key just stored or another key already
            // in the map.
            tempPlat = LoginUtils.platIcons.get(LoginUtils.tempPlatInfoBean.mark);
            if (null != tempPlat) {
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                if (null != plat) {
                    plat.setPlatformActionListener(platformActionListener);
                    plat.SSOSetting(false);
                    plat.authorize();
                } else {
                    DDToast.showToast(mContext, mContext.getString(com.alsavo.share.wechat.R.string.alsavo_string_503));
                }
            } else {
                DDToast.showToast(mContext, mContext.getString(com.alsavo.share.wechat.R.string.alsavo_string_502));

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is appended to the toast text.
            DDToast.showToast(mContext, mContext.getString(com.alsavo.share.wechat.R.string.alsavo_string_504) + e.getMessage());
        } finally {
            mContext = null;
        }
    }

}
