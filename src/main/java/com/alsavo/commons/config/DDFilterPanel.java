/*
 * Filter panel style: panel, button and input box backgrounds with corner radii, stroke, text
 * colors for normal, current and hint states, a divider and an item height.
 */
package com.alsavo.commons.config;

public class DDFilterPanel extends DDAttributeV2 {
    /**
     * Public rather than private, but it still fixes the serialized form version as any
     * serialVersionUID does.
     */
    public static final long serialVersionUID = 1L;

    public DDColor bg;
    public int cornerRadius;
    public int strokeWidth;
    public DDColor strokeColor;
    public DDColor buttonBg;
    public DDColor buttonTextColor;
    public int btnCornerRadius;
    public int textSize;
    public DDColor textNorColor;
    public DDColor textCurColor;
    public DDColor textHintColor;
    public DDColor inputBoxBg;
    public int inputCornerRadius;
    public DDDivider divider;
    public int itemHeight;
}
