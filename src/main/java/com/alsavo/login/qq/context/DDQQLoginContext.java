/*
 * Starts QQ login from a URI request. openUri turns the URI into a parameter map and passes it to
 * login. login picks the page type and the Android context for the result listener, then
 * initialises third-party login. Only when the "qqRegiste" preference is true does it start
 * authorisation through QQLoginUtils and record QQ as the login platform.
 */
package com.alsavo.login.qq.context;

import android.content.Context;
import android.net.Uri;

import com.alsavo.baseui.context.DDRegisteSharePreference;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.utils.DDMemberPageUriUtil;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.login.qq.utils.QQLoginUtils;
import com.alsavo.sharebase.login.DDPlatformActionImpl;
import com.alsavo.sharebase.sharesdk.DDSdkUtils;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;

import java.util.Map;

public class DDQQLoginContext implements DDUriContext {
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback ddUriCallback, Object object) {
        // The result is always null, because login works only through side effects.
        login(context, DDUriParser.getParamsMap(uri), ddUriCallback, object);
        return null;
    }

    public void login(DDContext context, Map<String, Object> params, DDUriCallback ddUriCallback, Object object) {
        // A null context ends the call with no login attempt and no toast.
        if (context == null) {
            return;
        }
        Context mContext = context.mContext;
        // The caller names its page type (the login screen hands "page_activity", which closes on success).
        String pageType = object instanceof String ? (String) object : "page_normal";
        // A login/register page overrides whatever type the caller passed. For example,
        // "page_activity" on such a page becomes "page_custom". With no caller and a non-String
        // object, the type stays "page_normal".
        if (context.mCaller != null) {
            // mCaller must be a DDView here, or the cast throws ClassCastException.
            DDPage page = ((DDView) context.mCaller).getPage();
            if (page != null) {
                if (DDMemberPageUriUtil.isLoginRegisterPage(page.getViewId())) {
                    pageType = "page_custom";
                }
                // The page's context replaces the URI context only for the result listener;
                // loginPlat below still gets context.mContext for its toasts.
                mContext = page.getContext();
            }
        }
        // Runs on every non-null context, whether or not QQ registration is enabled.
        DDSdkUtils.initThirdLogin();
        // 判断是否开启第三方注册的功能
        if (DDRegisteSharePreference.getSp().getBoolean("qqRegiste")) {
            QQLoginUtils
                    .loginPlat(context.mContext,
                            new DDLoginPlatBean(
                                    "2", "QQ",
                                    DDMemberBean.PLATFORM.QQ.getPlatform()),
                            new DDPlatformActionImpl(mContext, pageType));
            // Recorded whenever the flag is on, even if loginPlat only showed an error toast,
            // because loginPlat catches its own exceptions.
            DDMemberManager.saveLoginPlat(DDPlantUtils.SHARE_PLAT_QQ);
        }
    }
}
