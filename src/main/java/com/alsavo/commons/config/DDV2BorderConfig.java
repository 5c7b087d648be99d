/*
 * One border side: an int width and an optional color.
 */
package com.alsavo.commons.config;

public class DDV2BorderConfig extends DDAttributeV2{
    public int strokeWidth;
    public DDColor strokeColor;


    public DDColor getColor() {
        return strokeColor;
    }

    /**
     * Returns 0 when no color is set, whereas getColor may return null.
     */
    public int getIntColor() {
        return strokeColor!=null?strokeColor.getColor():0;
    }
}
