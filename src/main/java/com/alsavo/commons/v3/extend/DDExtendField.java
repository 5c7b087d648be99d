/*
 * Carries the JSON-read style of one extended field and converts it into the older
 * com.alsavo.commons.config.DDExtendFeild model. getExtendFeild builds that model once and caches
 * it. It copies plain values, turns int settings into strings and rebuilds each color as an older
 * DDColor with a hex color and an alpha. The model's type comes from a static table keyed by the
 * inherited view name. getTextStr builds the display text, putting one character per line for
 * vertical text.
 */
package com.alsavo.commons.v3.extend;

import android.text.TextUtils;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DDExtendField extends DDComponentStyleBase {

	/**
	 * Maps view names to view type codes, and several names share a code: both date names map to
	 * "3". The static block fills it once and later code only reads it.
	 */
	private static final Map<String, String> __viewTypeMap;

	static {
		__viewTypeMap = new HashMap<String, String>();
		__viewTypeMap.put("extend_field_text", "1");
		__viewTypeMap.put("extend_field_price", "2");
		__viewTypeMap.put("extend_field_date", "3");
		__viewTypeMap.put("extend_field_datetime", "3");
		__viewTypeMap.put("extend_field_location", "4");
		__viewTypeMap.put("extend_field_address", "4");
		__viewTypeMap.put("extend_field_keywords", "5");
		__viewTypeMap.put("extend_field_checkbox", "5");
		__viewTypeMap.put("extend_field_datearea", "6");
		__viewTypeMap.put("extend_field_textunit", "7");
		__viewTypeMap.put("extend_field_timer", "8");
		__viewTypeMap.put("extend_field_single_image", "13");
		__viewTypeMap.put("extend_field_multi_images", "14");
	}
	/**
	 * Cached conversion result; later field changes are not reflected once it is built.
	 */
	private com.alsavo.commons.config.DDExtendFeild __extendFeild;
	
	public String priceUnit;
	public String priceSymbol;
	public boolean isForNativeContent;
	public String text;
	public String indexContent;
	@SerializedName(alternate = "label_is_show", value = "labelIsShow")
	public boolean labelIsShow;
	public DDColor textColor;
	public String key;
	public int textSize;
	public float lineSpace;
	public String dateFormat;
	public String autoSize;
	public int textDirection;
	public int textAlignment;
	public float lineNum;
	public int iconTextSpace;
	public int marginRight;
	public int marginLeft;
	public float picCornerRadius;
	public String uri;
	public DDImage icon;
	@SerializedName(alternate = "icon_is_show", value = "iconIsShow")
	public boolean iconIsShow;
	public int iconHeight;
	@SerializedName(alternate = "value_is_show", value = "valueIsShow")
	public boolean valueIsShow;
	public int valueSize;
	public DDColor valueColor;
	public float fatherWScale;
	public DDImageColor layoutNorBg;
	public DDImageColor layoutPreBg;
	@SerializedName(alternate = "style_type", value = "styleType")
	public int styleType;
	public int style;
	public float fieldWHScale;
	public float hwScale;
	public float picHWScale;

	/**
	 * Returns null for null or empty text. Otherwise indexContent is appended; text itself is
	 * left unchanged.
	 */
	public String getTextStr() {
		if (TextUtils.isEmpty(text)) {
			return null;
		} else {
			// An empty indexContent is replaced by a single space that stays on the object, so a
			// later first call to getExtendFeild copies " ".
			if (TextUtils.isEmpty(indexContent)) {
				indexContent = " ";
			}
			String textStr = text + indexContent;
			// Direction 2 puts a newline after every character but the last: text "ab" with index
			// " " gives "ab ", which becomes "a\nb\n ".
			if (textDirection == 2) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0, lastIndex = textStr.length() - 1; i < lastIndex; i++) {
					builder.append(textStr.charAt(i) + "\n");
				}
				// textStr holds at least the non-empty text here, so length - 1 is a valid index.
				builder.append(textStr.charAt(textStr.length() - 1));
				textStr = builder.toString();
			}
			return textStr;
		}
	}
	
	/**
	 * 获取 view type 值
	 * @return 如果找不对字段，将默认返回 1
	 */
	public String getViewType(String view) {
		// A null view name is a valid HashMap lookup; it is not a key, so it also yields "1".
		if (__viewTypeMap.containsKey(view)) {
			return __viewTypeMap.get(view);
		} else {
			return "1";
		}
	}

	public com.alsavo.commons.config.DDExtendFeild getExtendFeild() {
		// All values are read only on this first call; later calls return the same object.
		if (__extendFeild == null) {
			__extendFeild = new com.alsavo.commons.config.DDExtendFeild();
			// view is the inherited view name; its code becomes the model's type.
			__extendFeild.type = getViewType(view);
			__extendFeild.autoSize = autoSize;
			__extendFeild.isForNativeContent = isForNativeContent;
			__extendFeild.marginLeft = marginLeft;
			__extendFeild.marginRight = marginRight;
			__extendFeild.iconTextSpace = iconTextSpace;
			__extendFeild.textSize = textSize;
			__extendFeild.iconHeight = iconHeight;
			__extendFeild.valueIsShow = valueIsShow;
			__extendFeild.iconIsShow = iconIsShow;
			__extendFeild.labelIsShow = labelIsShow;

			// The key is set only for a non-empty binding key; otherwise the model keeps its
			// default.
			if (!TextUtils.isEmpty(getBindingKey())) {
				__extendFeild.key = getBindingKey();
			}

			// isShowAlways is set to true for every field, whatever the configuration.
			__extendFeild.isShowAlways = true;

			// A hidden label gives an empty string rather than null.
			if (labelIsShow) {
				__extendFeild.text = text;
			} else {
				__extendFeild.text = "";
			}

			// style, textAlignment, textDirection and valueSize are ints here but strings in the
			// model, so 0 becomes "0".
			__extendFeild.style = String.valueOf(style);
			
			__extendFeild.indexContent = indexContent;
			
			// Each color becomes a new older DDColor whose aColor and color both get the same hex
			// string, with alpha copied separately. A null color leaves the model's color null.
			if (textColor != null) {
				__extendFeild.textColor = new com.alsavo.commons.config.DDColor();
				__extendFeild.textColor.aColor = textColor.getHexColor();
				__extendFeild.textColor.color = textColor.getHexColor();
				__extendFeild.textColor.alpha = textColor.getAlpha();
			}

			__extendFeild.lineSpace = lineSpace;

			if (layoutNorBg != null) {
				__extendFeild.layoutNorBg = new com.alsavo.commons.config.DDColor();
				// An image background wins; the color is used only when the background is not an
				// image. With neither, the model still gets an empty DDColor.
				if (layoutNorBg.isImage()) {
					__extendFeild.layoutNorBg.drawable = layoutNorBg.image;
				} else if (layoutNorBg.color != null) {
					__extendFeild.layoutNorBg.aColor = layoutNorBg.color.getHexColor();
					__extendFeild.layoutNorBg.color = layoutNorBg.color.getHexColor();
					__extendFeild.layoutNorBg.alpha = layoutNorBg.color.getAlpha();
				}
			}

			if (layoutPreBg != null) {
				__extendFeild.layoutPreBg = new com.alsavo.commons.config.DDColor();
				if (layoutPreBg.isImage()) {
					__extendFeild.layoutPreBg.drawable = layoutPreBg.image;
				} else if (layoutPreBg.color != null) {
					__extendFeild.layoutPreBg.aColor = layoutPreBg.color.getHexColor();
					__extendFeild.layoutPreBg.color = layoutPreBg.color.getHexColor();
					__extendFeild.layoutPreBg.alpha = layoutPreBg.color.getAlpha();
				}
			}

			__extendFeild.dateFormat = dateFormat;
			// The int casts drop any fraction, so a radius of 4.7 becomes 4.
			__extendFeild.cornerRadius = (int) itemCornerRadius;

			// Padding is copied only when itemPadding is set; otherwise the model keeps its
			// default paddings.
			if (itemPadding != null) {
				__extendFeild.paddingLeft = itemPadding.getLeft();
				__extendFeild.paddingTop = itemPadding.getTop();
				__extendFeild.paddingRight = itemPadding.getRight();
				__extendFeild.paddingBottom = itemPadding.getBottom();
			}

			__extendFeild.hwScale = hwScale;
			__extendFeild.picHWScale = picHWScale;

			if (itemStrokeColor != null) {
				__extendFeild.strokeColor = new com.alsavo.commons.config.DDColor();
				__extendFeild.strokeColor.aColor = itemStrokeColor.getHexColor();
				__extendFeild.strokeColor.color = itemStrokeColor.getHexColor();
				__extendFeild.strokeColor.alpha = itemStrokeColor.getAlpha();
			}
			__extendFeild.strokeWidth = (int) itemStrokeWidth;

			__extendFeild.valueSize = String.valueOf(valueSize);

			if (valueColor != null) {
				__extendFeild.valueColor = new com.alsavo.commons.config.DDColor();
				__extendFeild.valueColor.aColor = valueColor.getHexColor();
				__extendFeild.valueColor.color = valueColor.getHexColor();
				__extendFeild.valueColor.alpha = valueColor.getAlpha();
			}

			__extendFeild.picCornerRadius = (int) picCornerRadius;

			__extendFeild.fatherWScale = fatherWScale;
			__extendFeild.fieldWHScale = fieldWHScale;
			__extendFeild.textAlignment = String.valueOf(textAlignment);
			__extendFeild.textDirection = String.valueOf(textDirection);
			__extendFeild.priceUnit = priceUnit;
			__extendFeild.priceSymbol = priceSymbol;
			__extendFeild.uri = uri;
		}
		return __extendFeild;
	}
}
