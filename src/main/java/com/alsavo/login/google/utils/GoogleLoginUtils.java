/*
 * Starts a Google sign-in through ShareSDK in the same steps as the Facebook variant: register the
 * Google entry in LoginUtils.platIcons, store the bean in LoginUtils.tempPlatInfoBean, and
 * authorize only when the bean's mark is found. Results reach the passed DDPlatformActionImpl, and
 * each failure path shows a toast.
 */
package com.alsavo.login.google.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.sharebase.login.DDPlatformActionImpl;
import com.alsavo.sharebase.login.LoginPlat;
import com.alsavo.sharebase.login.LoginUtils;

public class GoogleLoginUtils {
    private static Context mContext;

    public static void loginPlat(Context context, DDLoginPlatBean platInfoBean, DDPlatformActionImpl impl) {
        // A null context leaves mContext null here instead of failing on getApplicationContext.
        mContext = context != null ? context.getApplicationContext() : null;
        try {
            if (LoginUtils.platIcons != null) {
                LoginUtils.platIcons.put(DDMemberBean.PLATFORM.GOOGLE.getPlatform(),
                        new LoginPlat(R.drawable.dd_login_other_google_nor_2x, GooglePlus.NAME));
            }
            LoginUtils.tempPlatInfoBean = platInfoBean;
            // Succeeds when the bean's mark equals the Google key just added or any other key
            // already in the map; otherwise string 502 is shown.
            LoginPlat plat = LoginUtils.platIcons.get(LoginUtils.tempPlatInfoBean.mark);
            if (plat == null) {
                DDToast.showToast(mContext, com.alsavo.share.google.R.string.alsavo_string_502);
            } else {
                Platform google = ShareSDK.getPlatform(GooglePlus.NAME);
                if (google != null) {
                    google.setPlatformActionListener(impl);
                    // Authorizes without first calling SSOSetting, and the outcome reaches impl.
                    google.authorize();
                } else {
                    DDToast.showToast(mContext, com.alsavo.share.google.R.string.alsavo_string_503);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends in a toast of string 504 followed by the exception's message.
            DDToast.showToast(mContext,
                    mContext.getString(com.alsavo.share.google.R.string.alsavo_string_504) + e.getMessage());
        }
    }

}
