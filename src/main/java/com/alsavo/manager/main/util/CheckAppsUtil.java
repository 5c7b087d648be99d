package com.alsavo.manager.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.base.util.SnackbarMsg;

/**
 * The manager's functions work on the current app; without one (the user has created none) they
 * are refused with a message.
 */
public class CheckAppsUtil {
    public static boolean checkIsCreateApps(Context context) {
        if (TextUtils.isEmpty(BaseDataSharedPreference.getSp().getCurrentGuid())) {
            SnackbarMsg.showMsg(context, "未创建应用");
            return false;
        }
        return true;
    }
}
