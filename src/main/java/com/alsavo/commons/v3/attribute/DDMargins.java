package com.alsavo.commons.v3.attribute;

/**
 * Left, top, right and bottom distances (margins or paddings). Values are kept as floats, as read
 * from the config; the int getters round them for layout params. convert marks values already
 * scaled to screen size.
 */
public class DDMargins extends DDAttribute {

    /**
     * Shared all-zero instance; callers compare against it by identity and must not change it.
     */
    public static final DDMargins EMPTY = new DDMargins();

    public boolean convert;

    private float left;
    private float top;
    private float right;
    private float bottom;

    public DDMargins() {
    }

    public DDMargins(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * A new zero instance; recycle() resets an instance to zero.
     */
    public static DDMargins obtain() {
        return new DDMargins();
    }

    public static DDMargins obtain(float left, float top, float right, float bottom) {
        return new DDMargins(left, top, right, bottom);
    }

    public int getLeft() {
        return Math.round(left);
    }

    public int getTop() {
        return Math.round(top);
    }

    public int getRight() {
        return Math.round(right);
    }

    public int getBottom() {
        return Math.round(bottom);
    }

    public float getLeftFloat() {
        return left;
    }

    public float getTopFloat() {
        return top;
    }

    public float getRightFloat() {
        return right;
    }

    public float getBottomFloat() {
        return bottom;
    }

    public void setLeft(float left) {
        if (this != EMPTY) {
            this.left = left;
        }
    }

    public void setTop(float top) {
        if (this != EMPTY) {
            this.top = top;
        }
    }

    public void setRight(float right) {
        if (this != EMPTY) {
            this.right = right;
        }
    }

    public void setBottom(float bottom) {
        if (this != EMPTY) {
            this.bottom = bottom;
        }
    }

    @Override
    public void recycle() {
        if (this != EMPTY) {
            left = top = right = bottom = 0;
            convert = false;
        }
    }

    @Override
    public DDMargins clone() throws CloneNotSupportedException {
        return (DDMargins) super.clone();
    }

    @Override
    public String toString() {
        return "DDMargins[" + left + "," + top + "," + right + "," + bottom + "]";
    }
}
