/*
 * Names four shadow corners by the codes 0 to 3. valueOf turns a code into its constant, and the
 * isShadow… checks test a raw code against one corner without building a constant.
 */
package com.alsavo.convert;

public enum DDShadowDirection {
    SHADOW_LEFT_TOP(0),//左上阴影
    SHADOW_RIGHT_TOP(1),//右上阴影
    SHADOW_LEFT_BOTTOM(2),//左下阴影
    SHADOW_RIGHT_BOTTOM(3);//右下阴影

    private int value;

    DDShadowDirection(int value) {
        this.value = value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). Unknown codes default to SHADOW_LEFT_TOP, so
     * 9 and 0 give the same constant.
     */
    public static DDShadowDirection valueOf(int value) {
        DDShadowDirection shadowDirection = SHADOW_LEFT_TOP;
        if (value == SHADOW_LEFT_TOP.value) {
            shadowDirection = SHADOW_LEFT_TOP;
        } else if (value == SHADOW_RIGHT_TOP.value) {
            shadowDirection = SHADOW_RIGHT_TOP;
        } else if (value == SHADOW_LEFT_BOTTOM.value) {
            shadowDirection = SHADOW_LEFT_BOTTOM;
        } else if (value == SHADOW_RIGHT_BOTTOM.value) {
            shadowDirection = SHADOW_RIGHT_BOTTOM;
        }
        return shadowDirection;
    }

    /**
     * Codes are compared directly, so a code outside 0 to 3 makes all four checks false, even
     * though valueOf would treat it as left-top.
     */
    public static boolean isShadowLeftTop(int value) {
        return value == SHADOW_LEFT_TOP.value;
    }

    public static boolean isShadowRightTop(int value) {
        return value == SHADOW_RIGHT_TOP.value;
    }

    public static boolean isShadowLeftBottom(int value) {
        return value == SHADOW_LEFT_BOTTOM.value;
    }

    public static boolean isShadowRightBottom(int value) {
        return value == SHADOW_RIGHT_BOTTOM.value;
    }
}
