/*
 * Fills Constants from the installed package, loads the debug platform table into the static
 * debugPlats, then applies the platform stored under the host plat key through initPlatType. If
 * the asset is missing, unreadable or empty, the map is empty, isDebugPlats is false, and a
 * fallback platform with defaultHost for all three hosts is used. initPlatType is public, so a
 * platform chosen later replaces the hosts the same way.
 */
package com.alsavo.manager.main.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.context.DataApiHolder;
import com.alsavo.manager.context.Presenter;
import com.alsavo.manager.main.bean.DebugPlatInfo;
import com.alsavo.manager.main.bean.DebugPlatsConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Start-up of the manager: app version and file paths into Constants, and the API platform. The
 * debug platforms come from assets/debug_plats.json (key -> DebugPlatsConfig) when it exists; the
 * login screen then lets the user choose one. Without it the default platform is used.
 */
public class InitUtil {
    private static final String DEBUG_PLATS_FILE = "debug_plats.json";
    private static HashMap<String, DebugPlatsConfig> debugPlats = new HashMap<>();

    public static void init(Context context) {
        Constants.PACKAGE_NAME = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both version fields change together and only when versionName is set, so a package
            // without one keeps the defaults "1.0.0" and "1".
            if (!TextUtils.isEmpty(info.versionName)) {
                Constants.APP_VERSION_NAME = info.versionName;
                Constants.APP_VERSION_CODE = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            // A failed lookup is only printed; the defaults stay and start-up goes on.
            e.printStackTrace();
        }
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is used then.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        Constants.FILE_PATH = dir.getAbsolutePath() + File.separator;
        debugPlats = readDebugPlats(context);

        DebugPlatInfo plat = null;
        // An unknown stored key, or none at all, finds no entry here (HashMap accepts a null key),
        // which leads to the fallback below.
        DebugPlatsConfig chosen = debugPlats.get(BaseDataSharedPreference.getSp().getHostPlatKey());
        if (chosen != null) {
            // getNormalPlat may still yield null; the check below covers that as well.
            plat = chosen.getNormalPlat();
        }
        if (plat == null) {
            plat = new DebugPlatInfo();
            plat.setLoginType("normal");
            plat.setApiHost(Presenter.defaultHost());
            plat.setAdminHost(Presenter.defaultHost());
            plat.setRainbowHost(Presenter.defaultHost());
        }
        initPlatType(plat);
    }

    private static HashMap<String, DebugPlatsConfig> readDebugPlats(Context context) {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(DEBUG_PLATS_FILE), "UTF-8")) {
            HashMap<String, DebugPlatsConfig> plats = new Gson().fromJson(reader, new TypeToken<HashMap<String, DebugPlatsConfig>>() {
            }.getType());
            // Gson returns null for an empty file, so that case also becomes an empty map.
            return plats != null ? plats : new HashMap<String, DebugPlatsConfig>();
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    public static boolean isDebugPlats() {
        return !debugPlats.isEmpty();
    }

    public static HashMap<String, DebugPlatsConfig> getDebugPlats() {
        return debugPlats;
    }

    /**
     * Points the API at the platform's hosts and stores them for the other modules.
     */
    public static void initPlatType(DebugPlatInfo info) {
        Presenter.CLIENT_API = info.getApiHost();
        Presenter.ADMIN_HOST = info.getAdminHost();
        BaseDataSharedPreference.getSp().saveApi(info.getApiHost(), info.getRainbowHost(), info.getAdminHost());
        // DataApiHolder.get rebuilds only when the token or client id changes. Without this reset,
        // the cached API would keep the old CLIENT_API as its base URL.
        DataApiHolder.reset();
    }
}
