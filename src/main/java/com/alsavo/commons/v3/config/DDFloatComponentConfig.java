/*
 * Configures a view floated over a component. location names one of the nine LOCATION anchor keys,
 * and the X and Y offsets are stored raw and resolved through getRealSize when read. isTop tells
 * whether the anchor lies on the top row.
 */
package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

public class DDFloatComponentConfig extends DDViewConfig {
    public String location;
    @SerializedName(value = "offsetX", alternate = {"offset_x"})
    private float offsetX;
    @SerializedName(value = "offsetY", alternate = {"offset_y"})
    private float offsetY;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return getRealSize(offsetY);
    }

    public int getOffsetX() {
        return getRealSize(offsetX);
    }

    /**
     * 是否是顶部
     */
    public boolean isTop(){
        if(TextUtils.isEmpty(location)){
            return false;
        }
        return location.equals(LOCATION.LEFT_TOP.getKey()) || location.equals(LOCATION.CENTER_TOP.getKey()) || location.equals(LOCATION.RIGHT_TOP.getKey());
    }

    /**
     * Each constant carries the lowercase key used in location strings, and comparisons use that
     * key rather than the constant's name.
     */
    public enum LOCATION {
        LEFT_TOP("left_top"),
        CENTER_TOP("center_top"),
        RIGHT_TOP("right_top"),

        LEFT_CENTER("left_center"),
        CENTER_CENTER("center_center"),
        RIGHT_CENTER("right_center"),

        LEFT_BOTTOM("left_bottom"),
        CENTER_BOTTOM("center_bottom"),
        RIGHT_BOTTOM("right_bottom");

        private String key;

        LOCATION(String s) {
            this.key = s;

        }

        public String getKey() {
            return key;
        }
    }
}
