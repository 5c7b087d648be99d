package com.alsavo.search.config;

import com.google.gson.annotations.SerializedName;

/**
 * Style of the search page's history bar: a keyword bar that shows at most keywordsMaxNum of the latest keywords.
 */
public class DDSearchRecordBarConfig extends DDSearchHotTagBarConfig {
    @SerializedName(value = "keywordsMaxNum", alternate = "keywords_max_num")
    private int keywordsMaxNum = 10;

    public int getKeywordsMaxNum() {
        return keywordsMaxNum;
    }
}
