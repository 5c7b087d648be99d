/*
 * Describes a four-sided border with one DDLine per side, each holding a color and a width, plus
 * an enabled flag. Getters return a side's color or width, or null and zero when that side is
 * missing. The int color getters compute each side's packed color on the first call and cache it
 * in a private field. The shared DEFAULT is disabled, with every side set to the transparent
 * zero-width line, and cloning gives the copy its own line object for each side.
 */
package com.alsavo.commons.v3.attribute;

public class DDBorder extends DDAttribute {
    /**
     * Marks a cache slot as not yet computed, so a side whose color value equals -1 is looked up
     * again on every call instead of being cached.
     */
    private static final int INVALID_COLOR = -1;

    /**
     * Public, non-final and mutable, and all four of its sides point at the single DDLine.DEFAULT
     * object.
     */
    public static DDBorder DEFAULT = createDefault();

    public boolean enabled;

    public DDLine left;
    public DDLine top;
    public DDLine right;
    public DDLine bottom;

    public boolean convert;

    private int leftIntColor = INVALID_COLOR;
    private int topIntColor = INVALID_COLOR;
    private int rightIntColor = INVALID_COLOR;
    private int bottomIntColor = INVALID_COLOR;

    private static DDBorder createDefault() {
        DDBorder defaultBorder = new DDBorder();
        defaultBorder.enabled = false;
        defaultBorder.left = DDLine.DEFAULT;
        defaultBorder.right = DDLine.DEFAULT;
        defaultBorder.top = DDLine.DEFAULT;
        defaultBorder.bottom = DDLine.DEFAULT;
        return defaultBorder;
    }

    public DDBorder() {
        super();
    }

    /**
     * Puts the same color and width on all four sides, but each side gets its own DDLine and
     * DDColor.
     */
    public DDBorder(boolean enabled, int borderColor, int borderWidth) {
        this.enabled = enabled;
        left = new DDLine(new DDColor(borderColor), borderWidth);
        top = new DDLine(new DDColor(borderColor), borderWidth);
        right = new DDLine(new DDColor(borderColor), borderWidth);
        bottom = new DDLine(new DDColor(borderColor), borderWidth);
    }

    public DDBorder(boolean enabled, String leftColor, float leftWidth, String topColor, float topWidth,
                    String rightColor, float rightWidth, String bottomColor, float bottomWidth) {
        this.enabled = enabled;
        left = new DDLine(new DDColor(leftColor), leftWidth);
        top = new DDLine(new DDColor(topColor), topWidth);
        right = new DDLine(new DDColor(rightColor), rightWidth);
        bottom = new DDLine(new DDColor(bottomColor), bottomWidth);
    }

    public DDColor getColor() {
        return left != null ? left.color : null;
    }

    public DDColor getTopColor() {
        return top != null ? top.color : null;
    }

    public DDColor getRightColor() {
        return right != null ? right.color : null;
    }

    public DDColor getBottomColor() {
        return bottom != null ? bottom.color : null;
    }

    /**
     * A missing side gives 0. A present side must have a non-null color, which is read once and
     * then cached, and the cached value is kept even if the side's line or color changes later.
     */
    public int getLeftIntColor() {
        if (left == null) {
            return 0;
        }
        if (leftIntColor == INVALID_COLOR) {
            leftIntColor = left.color.getColor();
        }
        return leftIntColor;
    }

    public int getTopIntColor() {
        if (top == null) {
            return 0;
        }
        if (topIntColor == INVALID_COLOR) {
            topIntColor = top.color.getColor();
        }
        return topIntColor;
    }

    public int getRightIntColor() {
        if (right == null) {
            return 0;
        }
        if (rightIntColor == INVALID_COLOR) {
            rightIntColor = right.color.getColor();
        }
        return rightIntColor;
    }

    public int getBottomIntColor() {
        if (bottom == null) {
            return 0;
        }
        if (bottomIntColor == INVALID_COLOR) {
            bottomIntColor = bottom.color.getColor();
        }
        return bottomIntColor;
    }

    /**
     * The left width stands for the whole border's width, as getColor does for its color.
     */
    public float getWidth() {
        return left != null ? left.width : 0;
    }


    public float getLeftWidth() {
        return left != null ? left.width : 0;
    }

    public float getTopWidth() {
        return top != null ? top.width : 0;
    }

    public float getRightWidth() {
        return right != null ? right.width : 0;
    }

    public float getBottomWidth() {
        return bottom != null ? bottom.width : 0;
    }

    /**
     * DDLine's clone is shallow, so the copied lines still share DDColor objects with the
     * original, and super.clone carries the cached int colors over unchanged.
     */
    public DDBorder clone() throws CloneNotSupportedException {
        DDBorder border = (DDBorder) super.clone();
        border.left = (left == null) ? null : left.clone();
        border.top = (top == null) ? null : top.clone();
        border.right = (right == null) ? null : right.clone();
        border.bottom = (bottom == null) ? null : bottom.clone();
        return border;
    }

}
