/*
 * Login data kept in the store named "user". Most keys are made per platform by adding the
 * platform to a prefix, as "session_" + plat. The platform lives in memory as currentPlat and is
 * set only by saveSession, changeLoginPlat or getLoginPlat. The per-platform getters, savers and
 * logoff read that field, so one of those three must run first in a process, or the key ends in
 * "null". currentUserId is a cache that is filled lazily from storage and reset when the platform
 * or session changes.
 */
package com.zenbefen.android.main;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.context.DDSharePreference;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.main.bean.AppInfoBean;
import com.alsavo.manager.main.bean.AppProgramInfo;
import com.alsavo.manager.main.bean.UserInfo;

public class UserSharedPreference extends DDSharePreference
{
    /**
     * The prefixes ending in "_" get a platform appended. For example, "user_data_" + "normal"
     * gives "user_data_normal".
     */
    private static final String TAG_USER_DATA = "user_data_";
    private static final String TAG_SESSION = "session_";
    private static final String TAG_CLIENT_API = "client_api";
    private static final String TAG_ADMIN_API = "admin_api";
    private static final String TAG_APP_INFO = "app_";
    private static final String TAG_APP_PROGRAM = "app_program_";
    private static final String TAG_CURRENT_PLAT = "current_plat";
    private static final String TAG_CURRENT_GUID = "current_guid";
    private static final String TAG_RAIMBOW_HOST = "rainbow_host";
    private static final String TAG_USER_ID = "user_id_";
    private static final String IS_PREVIEW_PUSH = "is_preview_push";

    private static UserSharedPreference sp;

    public UserSharedPreference()
    {
        NAME = "user";
    }

    public static UserSharedPreference getSp()
    {
        if (sp == null)
        {
            sp = new UserSharedPreference();
        }
        return sp;
    }

    /**
     * These three values use fixed keys that are shared across all platforms.
     */
    public void saveApi(String clientApi, String rainbowHost, String adminApi)
    {
        save(TAG_CLIENT_API, clientApi);
        save(TAG_RAIMBOW_HOST, rainbowHost);
        save(TAG_ADMIN_API, adminApi);
    }

    public void saveSession(String userName, String session, String plat)
    {
        // The stored user id is lower case, so "ABC" is saved as "abc". This uses the default
        // locale.
        userName = userName.toLowerCase();
        //登录平台固定为 normal，忽略传入的 plat
        plat = "normal";
        save(TAG_CURRENT_PLAT, plat);
        // Since plat is always "normal" here, the keys are "user_id_normal" and "session_normal",
        // and the in-memory fields match them.
        save(TAG_USER_ID + plat, userName);
        currentUserId = userName;
        currentPlat = plat;
        save(TAG_SESSION + currentPlat, session);
    }

    /**
     * Cached id, so getCurrentUserId reads storage only while this field is null.
     */
    private String currentUserId;

    /**
     * Platform suffix used by the per-platform keys. It is null until saveSession, changeLoginPlat
     * or getLoginPlat sets it.
     */
    private String currentPlat;

    public void setPreviewPush(boolean previewPush)
    {
        save(IS_PREVIEW_PUSH, previewPush);
    }

    public boolean getIsPreviewPush()
    {
        return getBoolean(IS_PREVIEW_PUSH, false);
    }

    public void logoff()
    {
        // Removes the entries for the in-memory platform, then the user id under the platform read
        // fresh from storage.
        remove(TAG_USER_DATA + currentPlat);
        remove(TAG_APP_INFO + currentPlat);
        remove(TAG_SESSION + currentPlat);
        remove(TAG_APP_PROGRAM + currentPlat);
        String plat = getString(TAG_CURRENT_PLAT);
        remove(TAG_USER_ID + plat);
        // Cleared so that the next getCurrentUserId reads storage again and no longer finds the
        // removed id.
        currentUserId = null;
        // The session of the current screens is kept in BaseDataSharedPreference.
        BaseDataSharedPreference.getSp().removeBaseData();
    }

    public void changeLoginPlat(String plat)
    {
        save(TAG_CURRENT_PLAT, plat);
        currentPlat = plat;
        // The cached id belongs to the previous platform. Clearing it makes getCurrentUserId load
        // the new platform's id.
        currentUserId = null;
    }

    public String getCurrentUserId()
    {
        if (currentUserId != null)
        {
            return currentUserId;
        }
        String plat = getString(TAG_CURRENT_PLAT);
        // With no stored platform, the method returns the still-null cache.
        if (!TextUtils.isEmpty(plat))
        {
            currentUserId = getString(TAG_USER_ID + plat);
        }
        return currentUserId;
    }

    public void changeCurrentGuid(String guid)
    {
        save(TAG_CURRENT_GUID, guid);
    }

    public String getCurrentGuid()
    {
        return getString(TAG_CURRENT_GUID);
    }

    public void saveUserData(UserInfo userInfo)
    {
        save(TAG_USER_DATA + currentPlat, DDJsonUtils.toJson(userInfo));
    }

    public UserInfo getUserData()
    {
        // Returns null when nothing is stored for the current platform.
        String json = getString(TAG_USER_DATA + currentPlat);
        if (!TextUtils.isEmpty(json))
        {
            return DDJsonUtils.parseBean(json, UserInfo.class);
        }
        return null;
    }

    public String getLoginPlat()
    {
        // Also refreshes the in-memory platform from storage, which the per-platform getters then
        // use.
        currentPlat = getString(TAG_CURRENT_PLAT);
        return currentPlat;
    }

    public String getToken()
    {
        return getString(TAG_SESSION + currentPlat);
    }

    public AppInfoBean getAppInfo()
    {
        String json = getString(TAG_APP_INFO + currentPlat);
        if (!TextUtils.isEmpty(json))
        {
            return DDJsonUtils.parseBean(json, AppInfoBean.class);
        }
        return null;
    }

    public void saveAppInfo(AppInfoBean appInfoBean)
    {
        // Updates the global DDApplication.sGUID before saving. A null bean throws here and
        // nothing is saved.
        DDApplication.sGUID = appInfoBean.getId();
        save(TAG_APP_INFO + currentPlat, DDJsonUtils.toJson(appInfoBean));
    }

    public AppProgramInfo getAppProgram()
    {
        String json = getString(TAG_APP_PROGRAM + currentPlat);
        if (!TextUtils.isEmpty(json))
        {
            return DDJsonUtils.parseBean(json, AppProgramInfo.class);
        }
        return null;
    }

    public void saveAppProgram(AppProgramInfo appProgramInfo)
    {
        // Stored as JSON under "app_program_" + the current platform; getAppProgram parses it
        // back.
        save(TAG_APP_PROGRAM + currentPlat, DDJsonUtils.toJson(appProgramInfo));
    }

}
