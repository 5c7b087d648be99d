/*
 * Logs a member in through DDMemberRest. On success it stores the member with DDMemberManager,
 * builds a DDUser from the id, avatar, username and IM token for DDModuleController, and only then
 * reports to the caller. On failure it passes on the NetCode message. The callback may be null.
 */
package com.alsavo.manager.preview.utils;

import android.content.Context;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;

/**
 * Account login of a member of the previewed app: on success the member is saved as the logged-in
 * member and handed to the modules, then the callback gets the DDMemberBean.
 */
public class LoginFunctionUtil {

    public interface OnLoginCallBack {
        void onSuccess(Object object);

        void onFail(String message);
    }

    public static void login(Context context, String userName, String password, final OnLoginCallBack callBack) {
        DDMemberRest.login(userName, password, null, null, null, null, new ObjectRCB<DDMemberBean>() {
            @Override
            public void onSuccess(DDMemberBean user) {
                // Saving the member and the module login both run before the caller's onSuccess,
                // so the caller already sees the member as logged in.
                DDMemberManager.saveMember(user);
                DDUser ddUser = new DDUser();
                ddUser.setId(user.getId());
                ddUser.setAvatar(user.getAvatar());
                ddUser.setName(user.getUsername());
                ddUser.setToken(user.getIm_token());
                DDModuleController.userLogin(ddUser);
                if (callBack != null) {
                    callBack.onSuccess(user);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (callBack != null) {
                    // Only the message text reaches the caller; the NetCode itself is not passed
                    // on.
                    callBack.onFail(code.msg);
                }
            }
        });
    }
}
