/*
 * Keeps search keywords as one comma-joined string under the "history" key of the "dd-search"
 * preference store, and reads them back as an array. addHistroy appends each new keyword followed
 * by a comma, so the newest keyword is always last in the stored string. getSearchHistory splits
 * that string, reverses it and cuts it to ten entries, so callers get the newest first. getSp
 * hands out one shared instance, created lazily.
 */
package com.alsavo.customsearch;

import android.text.TextUtils;

import com.alsavo.base.context.DDSharePreference;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DDSearchSharePreference extends DDSharePreference {

    public static DDSearchSharePreference sharePreference;
    public static final String DATA_SEPARATE = ",";

    public DDSearchSharePreference() {
        NAME = "dd-search";
    }

    public static DDSearchSharePreference getSp() {
        if (sharePreference == null) {
            sharePreference = new DDSearchSharePreference();
        }
        return sharePreference;
    }

    public String[] getSearchHistory() {
        String history = getString("history");
        if (!TextUtils.isEmpty(history)) {
            // String.split drops the empty piece after the final separator, so "a,b,c," gives
            // three entries.
            String[] array = history.split(DATA_SEPARATE);
            if (array != null && array.length > 0) {
                List<String> histroyArray = Arrays.asList(array);
                // Arrays.asList is backed by array, so this reverses array in place. For "a,b,c,"
                // the result is c, b, a, newest first.
                Collections.reverse(histroyArray);
                array = histroyArray.toArray(array);
                // Only the ten newest keywords are returned, but older ones stay in the stored
                // string.
                if (array.length > 10) {
                    String[] newArray = new String[10];
                    System.arraycopy(array, 0, newArray, 0, 10);
                    return newArray;
                } else {
                    return array;
                }
            }
            return array;
        }
        return null;
    }

    public void addHistroy(String histroy) {
        String nHistroy = getString("history");
        String[] historyArray = nHistroy.split(DATA_SEPARATE);
        for (String item : historyArray) {
            // An exact duplicate is not saved again and keeps its old position.
            if (item.equals(histroy)) {
                return;
            }
        }
        // nothing is saved when the split yields no entries
        if (historyArray.length > 0) {
            // For example, "a,b," plus "c" becomes "a,b,c,".
            nHistroy = new StringBuilder(nHistroy).append(histroy + DATA_SEPARATE).toString();
            save("history", nHistroy);
        }
    }

    public void clearHistory() {
        remove("history");
    }

}
