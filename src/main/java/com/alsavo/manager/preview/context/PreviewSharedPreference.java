/*
 * Keeps preview-mode preferences under the name ddmanager_preview through a lazily created
 * singleton. It stores the last seen app version code, which decides whether the preview guide
 * shows, a comma-joined search history capped at ten entries, and the push identity. The
 * preview-push flag is read from a separately created BaseDataSharedPreference.
 */
package com.alsavo.manager.preview.context;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;
import com.alsavo.manager.base.util.BaseDataSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class PreviewSharedPreference extends DDSharePreference {
    private static final String VERSION_CODE = "version_code";
    private static final String KEY_SEARCH = "search";
    private static final String KEY_PUSH_ID = "push_id";
    private static PreviewSharedPreference sp;
    private static BaseDataSharedPreference baseSp;
    private static final int SEARCH_HISTORY_SIZE = 10;

    public PreviewSharedPreference() {
        this.NAME = "ddmanager_preview";
    }

    public static PreviewSharedPreference getSp() {
        if (sp == null) {
            sp = new PreviewSharedPreference();
        }
        return sp;
    }

    /**
     * 需要显示新版本说明
     */
    public boolean needPreviewGuide() {
        // Compares the stored version with the current one and then saves the current one, so only
        // the first call after a version change returns true. Example: stored "" and current "42"
        // gives true and stores "42"; the next call gives false.
        String versionCode = getString(VERSION_CODE, "");
        boolean needShowNewChangeLog = !TextUtils.equals(versionCode, PreviewContext.getAppVersionCode());
        saveVersionCode();
        return needShowNewChangeLog;
    }

    /**
     * 保存新的 VersionCode
     */
    public void saveVersionCode() {
        save(VERSION_CODE, PreviewContext.getAppVersionCode());
    }

    public void addSearchKey(String key) {
        // A key already present by exact equals is not added again and keeps its old position.
        List<String> keys = getListData(getString(KEY_SEARCH));
        boolean add = true;
        if (keys != null && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).equals(key)) {
                    add = false;
                    break;
                }
            }
        }
        if (add) {
            keys.add(key);
        }
        // Keeps the newest ten: with ten stored keys, adding an eleventh makes 11, and subList(1,
        // 11) drops the oldest.
        if (keys.size() > SEARCH_HISTORY_SIZE) {
            keys = keys.subList(keys.size() - SEARCH_HISTORY_SIZE,
                    keys.size());
        }
        // Keys are joined with commas and split on commas by getListData, so a key that contains a
        // comma reads back as several keys.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            sb.append(keys.get(i));
            if (i < keys.size() - 1) {
                sb.append(",");
            }
        }
        save(KEY_SEARCH, sb.toString());
    }

    public List<String> getSearchKeys() {
        return getListData(getString(KEY_SEARCH));
    }

    public void clearSearchHistory() {
        remove(KEY_SEARCH);
    }

    /**
     * Returns a new mutable list, empty for null or empty text, so callers can add to it.
     */
    private List<String> getListData(String search) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(search)) {
            String[] keys = search.split(",");
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    result.add(keys[i]);
                }
            }
        }
        return result;
    }

    private static BaseDataSharedPreference getBaseSp(){
        if(baseSp == null){
            baseSp = new BaseDataSharedPreference();
        }
        return baseSp;
    }

    public boolean getIsPreviewPush() {
        return getBaseSp().getIsPreviewPush();
    }

    /**
     * The identity under which the preview push service knows this device.
     */
    public void savePushId(String pushId) {
        save(KEY_PUSH_ID, pushId);
    }

    public String getPushId() {
        return getString(KEY_PUSH_ID, "");
    }
}
