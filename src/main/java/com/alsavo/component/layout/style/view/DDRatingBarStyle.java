/*
 * Holds rating-bar style settings that Gson reads from JSON under either camelCase or snake_case
 * keys. The star size and spacing are scaled through the base style's getRealSize. The two colors
 * default to red when they are missing.
 */
package com.alsavo.component.layout.style.view;

import android.graphics.Color;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDRatingBarStyle extends DDComponentStyleBase {
    /**
     * The alternate name lets Gson accept "star_size" as well as "starSize"; the other fields
     * follow the same pattern.
     */
    @SerializedName(alternate = {"star_size"}, value = "starSize")
    private int starSize;//五角星大小
    @SerializedName(alternate = {"star_separation"}, value = "starSeparation")
    private int starSeparation;//评分星星间距
    @SerializedName(alternate = {"star_color"}, value = "starColor")
    private DDColor starColor;//评分星星颜色
    @SerializedName(alternate = {"is_score_show"}, value = "isScoreShow")
    private boolean isScoreShow;//是否展示分数
    @SerializedName(alternate = {"score_text_size"}, value = "scoreTextSize")
    private int scoreTextSize;//分数字体大小
    @SerializedName(alternate = {"score_text_color"}, value = "scoreTextColor")
    private DDColor scoreTextColor;//分数字体颜色

    public boolean isScoreShow() {
        return isScoreShow;
    }

    /**
     * Unlike the star size and spacing, the score text size is returned raw, without getRealSize.
     */
    public int getScoreTextSize() {
        return scoreTextSize;
    }

    public int getScoreTextColor() {
        if (scoreTextColor != null)
            return scoreTextColor.getColor();
        else
            return Color.RED;
    }

    public int getStarSize() {
        return getRealSize(starSize);
    }

    public int getStarColor() {
        if (starColor != null)
            return starColor.getColor();
        else
            return Color.RED;
    }

    /**
     * Returns starSeparation scaled through getRealSize, the same way as the star size.
     */
    public int getStartSeparation() {
        return getRealSize(starSeparation);
    }

}
