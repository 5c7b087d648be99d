/*
 * Key-value settings kept in the store named "setting": push on/off, the new-message flag, the
 * last message time, the saved app version and the host platform key. Values are read and written
 * through the inherited getBoolean, getString and save, and getSp hands out one shared instance
 * that it creates on first use.
 */
package com.zenbefen.android.main;

import com.alsavo.base.context.DDSharePreference;

public class SettingSharedPreference extends DDSharePreference
{
    private static final String HOST_PLAT_TYPE = "plat_property";
    private static final String IS_RECEIVE_NOTIFY = "is_receive_notify";
    private static final String IS_HAS_MESSAGE = "is_has_new_message";
    private static final String LAST_MSG_TIME = "last_msg_time";
    /**
     * Default returned by getLastMsgTime until a time is saved. It is stored as is, in its encoded
     * form.
     */
    private static final String LAST_DATE = "2014-01-01%2000:00:00";
    private static SettingSharedPreference manager = null;


    public SettingSharedPreference()
    {
        // NAME is inherited and picks which store the reads and writes go to.
        NAME = "setting";
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SettingSharedPreference getSp()
    {
        if (manager == null)
        {
            manager = new SettingSharedPreference();
        }
        return manager;
    }

    //相关推送通知
    public boolean getPushIsNotify()
    {
        // Notifications count as on until setPushIsNotify(false) is saved.
        return getBoolean(IS_RECEIVE_NOTIFY, true);
    }

    public void setPushIsNotify(boolean isNotify)
    {
        save(IS_RECEIVE_NOTIFY, isNotify);
    }

    public boolean getIsHasNewMsg()
    {
        // Defaults to false, meaning no new message until one is flagged.
        return getBoolean(IS_HAS_MESSAGE, false);
    }

    public void setIsHasNewMsg(boolean isHas)
    {
        save(IS_HAS_MESSAGE, isHas);
    }

    public String getLastMsgTime()
    {
        return getString(LAST_MSG_TIME, LAST_DATE);
    }

    public void setLastMsgTime(String time)
    {
        save(LAST_MSG_TIME, time);
    }

    public String getAppVersion()
    {
        // Returns "0.0.0" until a version is saved. The key is written inline, and setAppVersion
        // must use the same string.
        return getString("APP_VERSION_NAME", "0.0.0");
    }

    public void setAppVersion(String version)
    {
        save("APP_VERSION_NAME", version);
    }

    public void saveHostPlatKey(String plat)
    {
        save(HOST_PLAT_TYPE, plat);
    }

    public String getHostPlatKey()
    {
        return getString(HOST_PLAT_TYPE);
    }

}
