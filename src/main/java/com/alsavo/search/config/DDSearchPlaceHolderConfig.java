package com.alsavo.search.config;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

/**
 * What the search page shows while it has no history (and no hot keywords): a line of text.
 */
public class DDSearchPlaceHolderConfig extends DDViewConfig {
    @SerializedName(value = "text")
    public String text = "";
    @SerializedName(value = "textSize", alternate = "text_size")
    public int textSize = 14;
    @SerializedName(value = "textColor", alternate = "text_color")
    public DDColor textColor = new DDColor("#999999");
}
