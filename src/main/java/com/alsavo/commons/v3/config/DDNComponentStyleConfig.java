/*
 * Turns the style model's image-or-color and plain color values into the DDColor form that
 * components use; both helpers return null for null input.
 */
package com.alsavo.commons.v3.config;

import android.text.TextUtils;

import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.style.DDStyleConfig;

/**
 * 组件样式的父类
 *
 */
public class DDNComponentStyleConfig extends DDStyleConfig {

	/**
	 * 将上层样式中的图片或颜色转换为组件可用的颜色
	 * @param imageColor 上层页面用到的背景色
	 * @return 组件可用的颜色，支持图片
	 */
	protected DDColor parseImageColor2Color(DDImageColor imageColor){
		// For an image, copies the drawable and the repeat flag. Otherwise copies the hex string
		// and alpha, and sets color to "#" plus the hex from its fourth character on, so a
		// hypothetical "#80AABBCC" becomes "#AABBCC". A non-image input without a color gives a
		// DDColor with default fields.
		DDColor ddColor = null;
		if(imageColor != null){
			ddColor = new DDColor();
			// 上层设置了背景图
			if (imageColor.isImage()) {
				ddColor.drawable = imageColor.image;
				// 是否平铺
				ddColor.isRepeat = imageColor.repeat;
			} else {
				// 上层设置了背景颜色
				if(imageColor.color != null){
					ddColor.aColor = imageColor.color.getHexColor();
					ddColor.alpha = imageColor.color.getAlpha();
					ddColor.color = !TextUtils.isEmpty(ddColor.aColor)?"#" + ddColor.aColor.substring(3):"";
				}
			}
		}
		return ddColor;
	}

	/**
	 * 将上层样式中的单颜色转换为组件可用的颜色
	 * @param color 上层页面用到的背景色
	 * @return 组件可用的颜色
	 */
	protected DDColor parseColor2Color(com.alsavo.commons.v3.attribute.DDColor color){
		// Same conversion as the non-image branch of parseImageColor2Color.
		DDColor ddColor = null;
		if(color != null){
			ddColor = new DDColor();
			ddColor.aColor = color.getHexColor();
			ddColor.alpha = color.getAlpha();
			ddColor.color = !TextUtils.isEmpty(ddColor.aColor)?"#" + ddColor.aColor.substring(3):"";
		}
		return ddColor;
	}

}
