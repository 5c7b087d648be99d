/*
 * Stores search state in a preference store named by NAME: a comma-joined keyword history, plus a
 * saved view id and keyword. getSp lazily creates one shared instance. addHistory appends to the
 * history string, and getSearchHistory reads it back newest first.
 */
package com.alsavo.search;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DDSearchSharePreference extends DDSharePreference {
    public static DDSearchSharePreference sharePreference;
    public static final String DATA_SEPARATE = ",";

    /**
     * Created on the first call and reused by every later call.
     */
    public static DDSearchSharePreference getSp() {
        if (sharePreference == null) {
            sharePreference = new DDSearchSharePreference();
        }
        return sharePreference;
    }

    public DDSearchSharePreference() {
        NAME = "dd-search";
    }

    /**
     * Splits the stored string and reverses it in place, because Arrays.asList writes through to
     * split, so the newest entry comes first; it then keeps the first maxCount entries. For
     * "a,b,c," and maxCount 2 the result is [c, b], since String.split drops the trailing empty
     * entry. Returns null when nothing is stored.
     */
    public List<String> getSearchHistory(int maxCount) {
        String history = getString("history");
        if (!TextUtils.isEmpty(history)) {
            String[] split = history.split(DATA_SEPARATE);
            if (split != null && split.length > 0) {
                List<String> historyList = Arrays.asList(split);
                Collections.reverse(historyList);
                split = historyList.toArray(split);
                if (split.length > maxCount) {
                    String[] newSplit = new String[maxCount];
                    System.arraycopy(split, 0, newSplit, 0, newSplit.length);
                    historyList = Arrays.asList(newSplit);
                }
                return historyList;
            }
        }
        return null;
    }

    public void addHistory(String keyword) {
        String history = getString("history");
        boolean isNew = true;
        // Each stored entry ends with the separator, so adding "b" to "a," saves "a,b,". A keyword
        // that is already in the list is not added again, and a keyword containing a comma would
        // later read back as several entries.
        String[] split = history.split(DATA_SEPARATE);
        for (int i = 0; i < split.length; i++) {
            if (split[i].equals(keyword)) {
                isNew = false;
                break;
            }
        }
        // nothing is saved when the stored history splits into no entries
        if (!isNew || split.length == 0) {
            return;
        }
        save("history", new StringBuilder(history).append(keyword + DATA_SEPARATE).toString());
    }

    public void saveViewId(String viewId) {
        save("viewId", viewId);
    }

    public String getViewId() {
        return getString("viewId");
    }

    public void saveKeyWord(String keyWord) {
        save("keyWord", keyWord);
    }

    public String getKeyWord() {
        return getString("keyWord");
    }

    public void clearHistory() {
        remove("history");
    }
}
