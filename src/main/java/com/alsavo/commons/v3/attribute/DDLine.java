/*
 * Represents one border side as a color and a float width, with a shared transparent zero-width
 * DEFAULT; getIntColor gives 0 when no color is set.
 */
package com.alsavo.commons.v3.attribute;

public class DDLine extends DDAttribute {

    public static DDLine DEFAULT = new DDLine(DDColor.TRANSPARENT, 0);

    public boolean convert;
    public DDColor color;
    public float width;

    public static DDLine obtain() {
        return new DDLine();
    }

    public DDLine() {
        super();
    }

    public DDLine(DDColor color, float width) {
        this.color = color;
        this.width = width;
    }

    public int getIntColor() {
        return (color == null) ? 0 : color.getColor();
    }

    public float getWidth() {
        return width;
    }

    /**
     * Shallow copy: the clone shares the same DDColor object as the original.
     */
    public DDLine clone() throws CloneNotSupportedException {
        return (DDLine) super.clone();
    }
}
