/*
 * Holds the styling for a detail page's column strip: divider, corners, spacing, cursor, text
 * colours and sizes, item border, background and image layout. The private size-like fields are
 * read only through getters that pass them through the inherited getRealSize, getRealMargins and
 * getRealBorder, so callers get converted values rather than the stored ones. Colour fields are
 * DDColor objects, which getters unwrap to ints and which getTextColor combines into a
 * ColorStateList for highlighted and normal text.
 */
package com.alsavo.page.modules.detail.tab.style;

import android.content.res.ColorStateList;

import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.google.gson.annotations.SerializedName;

public class DDConfigPageDetailColumnController extends DDViewConfig {
    public int cursorType;
    public boolean isTextEnlarged;
    private float           cornerRadius;//角角处的弧度，如果是0 则是没有弧
    private float           strokeWidth;//分割线的宽度
    public  DDColor         strokeColor;//分割线的颜色
    private float           space;//item间隔
    public  String          columnType;//是图文还是纯文字(imageColumn textColumn)
    public boolean          isSplit;//是否分割
    public DDColor          cursorColor;//游标颜色
    public DDColor          textCurColor;//文字背景高亮颜色
    public DDColor          textNorColor;//文字背景正常颜色
    private int             height;//图文时高度，纯文字时无效
    public  int             textSize;
    /**
     * Gson fills this field from either the itemBorder or the item_border key.
     */
    @SerializedName(value = "itemBorder", alternate = {"item_border"})
    private DDBorder        itemBorder;
    public DDImageColor     bg;
    public float textEnlargedSize;
    private DDMargins imagePadding;//图片类型时候的padding
    public float           imageWHScale;//图文时的宽高比例

    //获取文字高亮 正常状态
    // 正常下的颜色模式
    public ColorStateList getTextColor() {
        ColorStateList csl = null;
        try {
            // Order matters because ColorStateList uses the first matching state set: pressed and
            // checked both map to textCurColor, and the empty set, which matches any state, must
            // come last as the fallback to textNorColor. For example, a checked but unpressed item
            // fails the first entry and takes the second.
            int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{
                    android.R.attr.state_checked}, new int[]{}};
            // If textCurColor or textNorColor is null, getColor throws, the exception is swallowed
            // and the method returns null.
            int[] colors = new int[]{textCurColor.getColor(), textCurColor.getColor(), textNorColor.getColor()};
            csl = new ColorStateList(states, colors);
        } catch (Exception e) {
        }
        return csl;
    }

    public void setIsTextEnlarged(boolean isTextEnlarged) {
        this.isTextEnlarged = isTextEnlarged;
    }

    public void setTextEnlargedSize(float textEnlargedSize) {
        this.textEnlargedSize = textEnlargedSize;
    }

    public void setImagePadding(DDMargins imagePadding) {
        this.imagePadding = imagePadding;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(DDColor strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public void setSplit(boolean split) {
        isSplit = split;
    }

    public void setCursorColor(DDColor cursorColor) {
        this.cursorColor = cursorColor;
    }

    public void setCursorType(int cursorType) {
        this.cursorType = cursorType;
    }

    public void setTextCurColor(DDColor textCurColor) {
        this.textCurColor = textCurColor;
    }

    public void setTextNorColor(DDColor textNorColor) {
        this.textNorColor = textNorColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setBg(DDImageColor bg) {
        this.bg = bg;
    }

    public void setItemBorder(DDBorder itemBorder) {
        this.itemBorder = itemBorder;
    }

    public void setImageWHScale(float imageWHScale) {
        this.imageWHScale = imageWHScale;
    }

    /**
     * Setters store raw values; this getter and the four below return them only after the
     * inherited getRealSize, getRealMargins or getRealBorder.
     */
    public float getStrokeWidth() {
        return getRealSize(strokeWidth);
    }

    public float getCornerRadius() {
        return getRealSize(cornerRadius);
    }

    public int getSpace() {
        return getRealSize(space);
    }

    public int getHeight() {
        return getRealSize(height);
    }

    public DDMargins getImagePadding() {
        return getRealMargins(imagePadding);
    }

    public DDBorder getItemBorder() {
        return getRealBorder(itemBorder);
    }

    /**
     * A result of 0 stands for "not configured", which callers cannot tell apart from a configured
     * fully transparent colour.
     */
    public int getCursorColor() {
        return cursorColor != null ? cursorColor.getColor() : 0;
    }

    public int getTextCurColor() {
        return textCurColor != null ? textCurColor.getColor() : 0;
    }

    public int getTextNorColor() {
        return textNorColor != null ? textNorColor.getColor() : 0;
    }
}
