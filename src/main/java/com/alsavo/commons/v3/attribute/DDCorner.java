package com.alsavo.commons.v3.attribute;

/**
 * Corner radii of a view, one per corner.
 */
public class DDCorner extends DDAttribute {

    public static DDCorner DEFAULT = new DDCorner();

    public boolean enabled;
    public boolean convert;
    public float left_top;
    public float right_top;
    public float right_bottom;
    public float left_bottom;

    public DDCorner() {
    }

    public DDCorner(boolean enabled, float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.enabled = enabled;
        this.left_top = leftTop;
        this.right_top = rightTop;
        this.right_bottom = rightBottom;
        this.left_bottom = leftBottom;
    }

    /**
     * One radius for the whole view: the largest of the four, 0 when corners are disabled.
     */
    public float getCorner() {
        if (!enabled) {
            return 0;
        }
        return Math.max(Math.max(left_top, right_top), Math.max(right_bottom, left_bottom));
    }
}
