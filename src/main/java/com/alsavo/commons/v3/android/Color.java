/*
 * A stateless class that cannot be instantiated. Its constants and the argb, rgb, alpha, red,
 * green and blue helpers pass straight through to android.graphics.Color. Only parseColor adds its
 * own handling before it delegates.
 */
package com.alsavo.commons.v3.android;

/**
 * android.graphics.Color for config colors: parseColor also takes the short "#RGB" and "#ARGB"
 * forms the configs use, and gives transparent for an empty or unreadable color instead of
 * throwing.
 */
public final class Color {

    public static final int BLACK = android.graphics.Color.BLACK;
    public static final int WHITE = android.graphics.Color.WHITE;
    public static final int TRANSPARENT = android.graphics.Color.TRANSPARENT;
    public static final int GRAY = android.graphics.Color.GRAY;
    public static final int RED = android.graphics.Color.RED;

    private Color() {
    }

    public static int parseColor(String colorString) {
        if (colorString == null) {
            return TRANSPARENT;
        }
        // Surrounding spaces are dropped first, so " #FFF " still expands.
        String color = colorString.trim();
        // A 4- or 5-character string that starts with "#" is a short form, and each digit is
        // doubled: "#F0A" becomes "#FF00AA" and "#8F0A" becomes "#88FF00AA".
        if (color.startsWith("#") && (color.length() == 4 || color.length() == 5)) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < color.length(); i++) {
                sb.append(color.charAt(i)).append(color.charAt(i));
            }
            color = sb.toString();
        }
        // When the platform rejects a string with IllegalArgumentException, for example "#12",
        // this returns transparent.
        try {
            return android.graphics.Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return TRANSPARENT;
        }
    }

    public static int argb(int alpha, int red, int green, int blue) {
        return android.graphics.Color.argb(alpha, red, green, blue);
    }

    public static int rgb(int red, int green, int blue) {
        return android.graphics.Color.rgb(red, green, blue);
    }

    public static int alpha(int color) {
        return android.graphics.Color.alpha(color);
    }

    public static int red(int color) {
        return android.graphics.Color.red(color);
    }

    public static int green(int color) {
        return android.graphics.Color.green(color);
    }

    public static int blue(int color) {
        return android.graphics.Color.blue(color);
    }
}
