/*
 * Style and content settings for one extended field view: margins, paddings, borders, scales, icon
 * and label styling, value styling and formatting. getTextStr builds the label from text and
 * indexContent. Three visibility flags accept both camelCase and snake_case JSON keys.
 */
package com.alsavo.commons.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class DDExtendFeild extends DDAttributeV2 {

    public boolean isShowAlways;
    public String key;
    public int marginLeft, marginRight;
    public int paddingTop, paddingBottom;
    public int paddingLeft, paddingRight;
    public int cornerRadius;
    public int strokeWidth;
    public DDColor strokeColor;
    public String uri;
    public float hwScale;// 宽高比

    public float fatherWScale;// 相对于父view的高或者宽
    public float fieldWHScale;
    public float picHWScale;
    public int picCornerRadius;

    public String textAlignment;

    public String style;
    /**
     * View type code of the field ("1" text ... see DDExtendField.getViewType).
     */
    public String type;
    public String icon;// icon key

    public String text;//字段Key描述
    public int textSize;//字段Key文字大小
    public DDColor textColor;//字段Key文字颜色
    public String textDirection;
    public DDColor layoutNorBg, layoutPreBg;

    public int iconTextSpace;
    public int iconHeight;
    public float lineSpace;

    //兼容老版本
    @SerializedName(value = "valueIsShow", alternate = "value_is_show")
    public boolean valueIsShow;
    //兼容老版本
    @SerializedName(value = "labelIsShow", alternate = "label_is_show")
    public boolean labelIsShow;
    //兼容老版本
    @SerializedName(value = "iconIsShow", alternate = "icon_is_show")
    public boolean iconIsShow;
    public String valueSize;
    public DDColor valueColor;
    public String dateFormat;
    public String priceSymbol;// 货币单位
    public String priceUnit;// 单位

    public boolean isForNativeContent;

    public String indexContent;
    /**
     * Returns null when text is empty. Otherwise it appends indexContent, first replacing an empty
     * indexContent with a single space in the field itself, so that change persists for later
     * calls.
     */
    public String getTextStr() {
        if (TextUtils.isEmpty(text)){
            return null;
        }
        if(TextUtils.isEmpty(indexContent)){
            indexContent = " ";
        }
        String textStr = text + indexContent;
        // textDirection "2" stacks the characters vertically: a newline follows each character
        // except the last. Text "ab" with an empty indexContent becomes a, newline, b, newline,
        // space.
        if(!TextUtils.isEmpty(textDirection) && TextUtils.equals("2",textDirection)){
            //纵向
            StringBuilder stringBuilder = new StringBuilder();
            for(int i =0;i < textStr.length()-1;i++){
                stringBuilder.append((textStr.charAt(i)+"\n"));
            }
            // textStr always has at least one character here because text is non-empty, so this
            // charAt stays in range.
            stringBuilder.append(textStr.charAt(textStr.length()-1));
            textStr = stringBuilder.toString();
        }

        return textStr;
    }

    public String autoSize;

}
