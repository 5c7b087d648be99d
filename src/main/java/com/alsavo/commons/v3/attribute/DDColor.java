package com.alsavo.commons.v3.attribute;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * A color of the v3 configs, kept as its "#RRGGBB" / "#AARRGGBB" text and parsed once.
 */
public class DDColor extends DDAttribute {

    public static final DDColor TRANSPARENT = new DDColor(Color.TRANSPARENT);

    private String color;
    private transient Integer intColor;

    public DDColor() {
    }

    public DDColor(String color) {
        this.color = color;
    }

    public DDColor(int color) {
        this.intColor = color;
        this.color = String.format("#%08X", color);
    }

    public static DDColor getTransparent() {
        return new DDColor(Color.TRANSPARENT);
    }

    /**
     * The parsed color; white when the text is empty or can't be parsed.
     */
    public int getColor() {
        if (intColor == null) {
            int c = Color.WHITE;
            if (!TextUtils.isEmpty(color)) {
                try {
                    c = Color.parseColor(color.trim());
                } catch (IllegalArgumentException e) {
                    c = Color.WHITE;
                }
            }
            intColor = c;
        }
        return intColor;
    }

    /**
     * The color as "#AARRGGBB".
     */
    public String getHexColor() {
        return String.format("#%08X", getColor());
    }

    public String getStrColor() {
        return TextUtils.isEmpty(color) ? getHexColor() : color;
    }

    /**
     * The color with its alpha divided by factor: the faded end of a shadow gradient.
     */
    public int getEndColor(float factor) {
        int color = getColor();
        int alpha = factor > 0 ? (int) (Color.alpha(color) / factor) : Color.alpha(color);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    public int getAlpha() {
        return Color.alpha(getColor());
    }

    public void setColor(String color) {
        this.color = color;
        this.intColor = null;
    }

    public void setColor(int color) {
        this.intColor = color;
        this.color = String.format("#%08X", color);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DDColor && ((DDColor) o).getColor() == getColor();
    }

    @Override
    public int hashCode() {
        return getColor();
    }

    @Override
    public String toString() {
        return getStrColor();
    }
}
