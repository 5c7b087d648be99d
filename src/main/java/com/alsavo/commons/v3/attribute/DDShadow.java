package com.alsavo.commons.v3.attribute;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Shadow of a view: color ("#AARRGGBB"), offsets and radii.
 */
public class DDShadow extends DDAttribute {

    public static DDShadow DEFAULT = new DDShadow();

    public boolean enabled;
    public boolean convert;
    public float offset_x;
    public float offset_y;
    public float radius;
    public float blur_radius;
    public String color;

    public DDColor getColor() {
        return TextUtils.isEmpty(color) ? null : new DDColor(color);
    }

    /**
     * The shadow's start color; transparent when unset or unparsable.
     */
    public int getIntColor() {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The end of the shadow gradient: the start color faded out.
     */
    public int getEndIntColor() {
        return getIntColor() & 0x00FFFFFF;
    }
}
