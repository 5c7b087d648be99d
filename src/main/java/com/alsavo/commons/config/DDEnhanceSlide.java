/*
 * Extends the slide settings with a style chosen from the STYLE_ constants, an item scale and
 * paddings.
 */
package com.alsavo.commons.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DDEnhanceSlide extends DDSlide {

	public int style;// 图片滚动框样式

	public float itemScal;
	public int padding;
	public int paddingTop, paddingBottom;

	/**
	 * Values for style; the field's default of 0 equals STYLE_IMAGES.
	 */
	public static final int STYLE_IMAGES = 0;
	public static final int STYLE_FLING = 1;
	public static final int STYLE_GALLERY = 2;

	/**
	 * A source-retention annotation with no members: it is discarded at compile time and adds no
	 * runtime check on style.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface EnhanceSlideStyle {
	}
}
