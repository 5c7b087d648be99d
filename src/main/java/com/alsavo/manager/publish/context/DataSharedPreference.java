/*
 * Stores the publish module's keyword list and a short search history as comma-joined strings in a
 * preference store, through one lazily created instance returned by getSp(). Reads go through
 * getListData, which splits the stored string back into a list. addSearchKey reads, updates, trims
 * and rewrites the whole history string on each call.
 */
package com.alsavo.manager.publish.context;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;

import java.util.ArrayList;
import java.util.List;

public class DataSharedPreference extends DDSharePreference {

    private static DataSharedPreference manager;
    private static final String KEY_KEYWORD = "keywords";
    private static final String KEY_SEARCH = "search";
    private static final int SEARCH_HISTORY_SIZE = 10;

    {
        NAME = "publish_data";
    }

    public static DataSharedPreference getSp() {
        if (manager == null) {
            manager = new DataSharedPreference();
        }
        return manager;
    }

    public void saveKeywords(String keywords) {
        save(KEY_KEYWORD, keywords);
    }

    public List<String> getKeywords() {
        String str = getString(KEY_KEYWORD);
        return getListData(str);
    }

    /**
     * A key already in the history is not added again, so a repeated search keeps its old
     * position; with ten stored keys, a new eleventh one makes the list eleven long and subList(1,
     * 11) then drops the first entry.
     */
    public void addSearchKey(String key) {
        String str = getString(KEY_SEARCH);
        List<String> list = getListData(str);
        boolean isNeedToAdd = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i)).equals(key)) {
                    isNeedToAdd = false;
                    break;
                }
            }
        }
        if (isNeedToAdd) {
            list.add(key);
        }
        // Keep only the most recent entries
        if (list.size() > SEARCH_HISTORY_SIZE) {
            list = list.subList(list.size() - SEARCH_HISTORY_SIZE, list.size());
        }

        // Joins without a trailing comma, e.g. [a, b] is saved as "a,b".
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            strBuilder.append(list.get(i));
            if (i < list.size() - 1) {
                strBuilder.append(",");
            }
        }
        String str2Save = strBuilder.toString();
        save(KEY_SEARCH, str2Save);
    }

    public List<String> getSearchKeys() {
        String str = getString(KEY_SEARCH);
        return getListData(str);
    }

    public void clearSearchHistory() {
        remove(KEY_SEARCH);
    }

    /**
     * Never returns null: a missing or empty string gives an empty list. String.split drops
     * trailing empty pieces, so "a,b," gives [a, b], while "a,,b" keeps an empty middle entry.
     */
    private List<String> getListData(String str) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split(",");
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    list.add(strs[i]);
                }
            }
        }
        return list;
    }
}
