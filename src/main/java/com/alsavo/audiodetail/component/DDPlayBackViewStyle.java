/*
 * Style read by Gson for the play-back button, accepting either the long or the short JSON key for
 * each colour. Both getters turn a missing colour into 0.
 */
package com.alsavo.audiodetail.component;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDPlayBackViewStyle extends DDComponentStyleBase {
    @SerializedName(value = "playBtnColor", alternate = "color")
    public DDColor playBtnColor;
    @SerializedName(value = "playBtnSlideColor", alternate = "slide_color")
    public DDColor playBtnSlideColor;

    public int getPlayBtnColor() {
        return playBtnColor != null ? playBtnColor.getColor() : 0;
    }

    public int getPlayBtanSlideColor() {
        return playBtnSlideColor != null ? playBtnSlideColor.getColor() : 0;
    }
}
