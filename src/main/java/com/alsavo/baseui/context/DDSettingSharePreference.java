/*
 * Keeps user settings in the preference store named "dd-setting", reading and writing through the
 * inherited getBoolean, getString and save helpers with one string key per value. Callers normally
 * reach it through getSp, which hands out one lazily created shared instance. Version tracking
 * works as a pair: isFirstBoot reports whether the saved version code differs from the running
 * app's, and saveVersionCode records the current one, so isFirstBoot keeps returning true until
 * saveVersionCode has been called for this version.
 */
package com.alsavo.baseui.context;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;
import com.alsavo.base.utils.DDSystemUtils;

public class DDSettingSharePreference extends DDSharePreference {
    public DDSettingSharePreference() {
        NAME = "dd-setting";
    }


    private static final String SETTING_PUSH = "setting-push";
    private static final String DOWNLOAD_WITHOUT_WIFI = "download_without_wifi";

    private static final String HOME_BG = "home_bg";
    private static final String VERSION_CODE = "version_code";

    public static final int PHONE_REGIST_CLOSE = 0;


    public boolean isHasPush() {
        // Push is on by default: a store with no saved value returns true.
        return getBoolean(SETTING_PUSH, true);
    }

    public void enablePush(boolean enabled) {
        save(SETTING_PUSH, enabled);
    }

    public boolean isDownloadWithoutWifi() {
        // Defaults to false, so downloading without Wi-Fi needs an explicit enableDownload(true).
        return getBoolean(DOWNLOAD_WITHOUT_WIFI, false);
    }

    public void enableDownload(boolean enabled) {
        save(DOWNLOAD_WITHOUT_WIFI, enabled);
    }

    public String getHomeBackground() {
        return getString(HOME_BG);
    }

    public void setHomeBackground(String homeBg) {
        save(HOME_BG, homeBg);
    }

    /**
     * Shared instance created on the first getSp call; it is public and non-final, so callers can
     * also replace it.
     */
    public static DDSettingSharePreference sharePreference = null;

    public static DDSettingSharePreference getSp() {
        if (sharePreference == null) {
            sharePreference = new DDSettingSharePreference();
        }
        return sharePreference;
    }

    public boolean isFirstBoot() {
        // A missing value reads as an empty string, so a fresh install reports true; for example,
        // saved "12" against running "13" gives true, and after saveVersionCode both are "13" and
        // the result is false.
        return !TextUtils.equals(getString(VERSION_CODE, ""),
                DDSystemUtils.getAppVersionCode());
    }

    public void saveVersionCode() {
        save(VERSION_CODE, DDSystemUtils.getAppVersionCode());
    }

    private static final String LOC_LAT = "loc_lat";
    private static final String LOC_LON = "loc_lon";

    /**
     * Latitude and longitude use separate keys written by separate calls, so a reader can see one
     * updated without the other.
     */
    public void setLocLat(String lat) {
        save(LOC_LAT, lat);
    }

    public void setLocLon(String lon) {
        save(LOC_LON, lon);
    }

    public String getLocLat() {
        return getString(LOC_LAT);
    }

    public String getLocLon() {
        return getString(LOC_LON);
    }

    private static final String LOC_POINT = "loc_point";
    private static final String LOC_ADDRESS = "loc_address";

    public void setLocPoint(String locPoint) {
        save(LOC_POINT, locPoint);
    }

    public void setLocAddress(String address) {
        save(LOC_ADDRESS, address);
    }

    public String getLocPoint() {
        return getString(LOC_POINT);
    }

    public String getLocAddress() {
        return getString(LOC_ADDRESS);
    }

    public static final String DEFAULT_HOME_BACKGROUND = "";
    private static final String PERMISSION_RES = "permission_res";

    public void setPermissionRes(String permissionRes) {
        save(PERMISSION_RES, permissionRes);
    }

    public String getPermissionRes() {
        return getString(PERMISSION_RES);
    }


}
