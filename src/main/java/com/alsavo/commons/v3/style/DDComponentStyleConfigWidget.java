/*
 * Holds the style of a single widget inside a component: content uri, padding, margin, separate
 * normal and pressed background images and colors, corner radius, and border width and color. Each
 * field carries a validator annotation naming its default, and the background, radius and border
 * fields also accept snake_case JSON keys through Gson. As in DDComponentStyleConfig, setters
 * store raw values, and the size and margin getters convert through the inherited getRealSize and
 * getRealMargins on each read. getBackground gathers the seven background inputs into one
 * Drawable.
 */
package com.alsavo.commons.v3.style;

import android.graphics.drawable.Drawable;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.commons.v3.validator.DDColorValidator;
import com.alsavo.commons.v3.validator.DDDrawableValidator;
import com.alsavo.commons.v3.validator.DDFloatValidator;
import com.alsavo.commons.v3.validator.DDMarginValidator;
import com.alsavo.commons.v3.validator.DDStringValidator;
import com.google.gson.annotations.SerializedName;

/**
 * 组件(控件)样式属性 （组件、普通组件中所有控件都要继承此类）
 */
public class DDComponentStyleConfigWidget extends DDStyleConfig {
	public DDComponentStyleConfigWidget() {
		super();
	}

	/**
	 * ---------------------- 组件样式辅助方法(Getter) ----------------------
	 */

	public Drawable getBackground() {
		// Unlike DDComponentStyleConfig, the image and the color for each state are passed
		// separately rather than as one DDImageColor; border width and corner radius go through
		// their converting getters.
		return DDBackgroundUtil.getBackgroundDrawable(backgroundImageNor,
				backgroundImagePre, backgroundColorNor, backgroundColorPre,
				borderColor, getBorderWidth(), getCornerRadius());
	}

	/**
	 * 控件内边距 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public DDMargins getPadding() {
		// A null padding reaches getRealMargins as is; the zero defaults exist only as validator
		// annotation values.
		return getRealMargins(padding);
	}

	/**
	 * 控件外边距 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public DDMargins getMargin() {
		return getRealMargins(margin);
	}

	/**
	 * 圆角大小 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public int getCornerRadius() {
		// cornerRadius is stored as a float but returned as an int, while getBorderWidth returns a
		// float for the same kind of value.
		return getRealSize(cornerRadius);
	}

	/**
	 * 边框宽度 (Model ---> View) (px)
	 * 
	 * @return
	 */
	public float getBorderWidth() {
		return getRealSize(borderWidth);
	}

	/**
	 * ---------------------- 组件样式(Setter) ----------------------
	 */

	@DDStringValidator(defaultValue = "")
	public String uri;// 组件内容uri

	@DDMarginValidator(defaultLeftValue = 0, defaultRightValue = 0, defaultTopValue = 0, defaultBottomValue = 0)
	private DDMargins padding;// 控件内边距

	@DDMarginValidator(defaultLeftValue = 0, defaultRightValue = 0, defaultTopValue = 0, defaultBottomValue = 0)
	private DDMargins margin;// 控件外边距

	// 控件背景

	@SerializedName(value = "backgroundImageNor", alternate = "background_image_nor")
	@DDDrawableValidator(defaultDrawableValue = "")
	public DDImage backgroundImageNor;// 控件常规背景图片

	@SerializedName(value = "backgroundImagePre", alternate = "background_image_pre")
	@DDDrawableValidator(defaultDrawableValue = "")
	public DDImage backgroundImagePre;// 控件按下背景图片

	/**
	 * The validator declares opaque white as the default; the pressed color and the border color
	 * declare the same default.
	 */
	@SerializedName(value = "backgroundColorNor", alternate = "background_color_nor")
	@DDColorValidator(defaultValue = "#FFFFFFFF")
	public DDColor backgroundColorNor;// 控件常规背景色值

	@SerializedName(value = "backgroundColorPre", alternate = "background_color_pre")
	@DDColorValidator(defaultValue = "#FFFFFFFF")
	public DDColor backgroundColorPre;// 控件按下背景色值

	/**
	 * The validator default of 0 matches the value an unset float field already holds.
	 */
	@SerializedName(value = "cornerRadius", alternate = "corner_radius")
	@DDFloatValidator(defaultValue = 0)
	private float cornerRadius;// 圆角大小

	@SerializedName(value = "borderWidth", alternate = "border_width")
	@DDFloatValidator(defaultValue = 0)
	private float borderWidth;// 边框宽度

	@SerializedName(value = "borderColor", alternate = "border_color")
	@DDColorValidator(defaultValue = "#FFFFFFFF")
	public DDColor borderColor;// 边框颜色

	/**
	 * 组件内容uri
	 * 
	 * @param uri
	 */
	public void setUri(String uri) {
		// uri is public and has only this plain setter; nothing in this class converts or checks
		// it.
		this.uri = uri;
	}

	/**
	 * 组件内边距 (px)
	 * 
	 * @param padding
	 */
	public void setPadding(DDMargins padding) {
		// Stores the raw margins; getPadding converts them on each read.
		this.padding = padding;
	}

	/**
	 * 组件外边距 (px)
	 * 
	 * @param margin
	 */
	public void setMargin(DDMargins margin) {
		this.margin = margin;
	}

	/**
	 * 组件常规背景色 (颜色值)
	 * 
	 * @param backgroundColorNor
	 */
	public void setBackgroundColorNor(DDColor backgroundColorNor) {
		this.backgroundColorNor = backgroundColorNor;
	}

	/**
	 * 组件按下背景色 (颜色值)
	 * 
	 * @param backgroundColorPre
	 */
	public void setBackgroundColorPre(DDColor backgroundColorPre) {
		this.backgroundColorPre = backgroundColorPre;
	}

	/**
	 * 组件常规背景图片(File)
	 * 
	 * @param backgroundImageNor
	 */
	public void setBackgroundImageNor(DDImage backgroundImageNor) {
		this.backgroundImageNor = backgroundImageNor;
	}

	/**
	 * 组件按下背景图片(File)
	 * 
	 * @param backgroundImagePre
	 */
	public void setBackgroundImagePre(DDImage backgroundImagePre) {
		this.backgroundImagePre = backgroundImagePre;
	}

	/**
	 * 圆角大小(px)
	 * 
	 * @param cornerRadius
	 */
	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	/**
	 * 边框宽度(px)
	 * 
	 * @param borderWidth
	 */
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * 边框颜色(颜色值)
	 * 
	 * @param borderColor
	 */
	public void setBorderColor(DDColor borderColor) {
		this.borderColor = borderColor;
	}

}
