/*
 * Builds Android background drawables from DDColor, DDImage, DDImageColor, DDBorder, DDCorner and
 * DDShadow values, with no state kept between calls. The public overloads mostly fill in defaults
 * and pass down to a few core builders. Each core builder makes a normal drawable and a
 * pressed/selected drawable through the private getDrawable or getDrawableSingle helpers. It then
 * puts them into a StateListDrawable when both exist, or returns whichever one exists. A plain
 * colour with no border and no radius becomes a ColorDrawable, and anything else becomes a
 * GradientDrawable with a uniform stroke or a DDGradientDrawable with per-side strokes; the clip
 * variants wrap the result in DDClipDrawable and the shadow variants layer a radial gradient under
 * it.
 */
package com.alsavo.commons.v3.utils;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDGradientDrawable;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.drawable.DDClipDrawable;

public class DDBackgroundUtil {

	/***************************************************************************************************************************************************
	 ******************** 生成背景方法组 ***************************************************************************************************************************
	 ***************************************************************************************************************************************************/

	public static Drawable getBackgroundDrawable(DDColor normalColor, DDColor pressColor) {
		// Same colours with radius 0, so when there is no border either, both states reduce to
		// flat ColorDrawables.
		return getBackgroundDrawable(normalColor, pressColor, 0f);
	}
	
	/**
	 * 生成背景 工具类
	 * 
	 * @param color
	 *            状态颜色Drawable
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDColor color, float radius) {

		// Any exception while building is printed and the method falls through to return null, so
		// the caller gets no background rather than an exception.
		try {
			return getDrawable(color, radius);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成背景 工具类
	 * 
	 * @param normalColor
	 *            状态正常时颜色Drawable
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDImageColor normalColor, float radius) {
		// No pressed colour is given, so drawableSelect is null in the core builder and the normal
		// drawable is returned on its own, without a state list.
		return getBackgroundDrawable(normalColor, null, 0, radius);
	}

	/**
	 * 生成背景 工具类
	 * 
	 * @param normalColor
	 *            状态正常时颜色Drawable
	 * @param borderIntColor
	 *            边框颜色
	 * @param borderWidth
	 *            边框宽度
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDImageColor normalColor, DDColor borderIntColor, float borderWidth, float radius) {
		return getBackgroundDrawable(normalColor, null, borderIntColor, borderWidth, radius);
	}

	/**
	 * 生成背景 工具类
	 * 
	 * @param normalColor
	 *            状态正常时颜色Drawable
	 * @param selectColor
	 *            状态按下时颜色Drawable
	 * @param borderIntColor
	 *            边框颜色
	 * @param borderWidth
	 *            边框宽度
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDImageColor normalColor, DDImageColor selectColor, DDColor borderIntColor, float borderWidth,
			float radius) {

		try {
			// Both states share the same border colour, width and radius; only the fill or image
			// differs.
			Drawable drawable = getDrawable(normalColor, borderIntColor, borderWidth, radius);
			Drawable drawableSelect = getDrawable(selectColor, borderIntColor, borderWidth, radius);
			// A StateListDrawable returns the first entry whose state set matches, so the empty
			// set must be added last as the catch-all; pressed and selected both map to the second
			// drawable.
			if (drawable != null && drawableSelect != null) {
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_pressed }, drawableSelect);
				listDrawable.addState(new int[] { android.R.attr.state_selected }, drawableSelect);
				listDrawable.addState(new int[] {}, drawable);
				return listDrawable;
			} else {
				// With one side missing the other is returned unwrapped, and with both missing the
				// result is null.
				return drawable != null ? drawable : drawableSelect;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Drawable getClipBackgroundDrawable(DDImage normalImage, DDImage presslImage, DDCorner padding) {
		return getClipBackgroundDrawable(normalImage, presslImage, null, padding);
	}
	
	public static Drawable getClipBackgroundDrawable(DDImage normalImage, DDImage presslImage, DDShadow shadow, DDCorner padding) {
		Drawable drawable = null;
		try {
			// Images are loaded as they are, without border or corner shaping; DDClipDrawable
			// applies padding and shadow afterwards.
			Drawable normalDrawable = getDrawableWithoutBorder(normalImage);
			Drawable pressDrawable = getDrawableWithoutBorder(presslImage);
			if (normalDrawable != null && pressDrawable != null) {// 弹起和按下效果的都有
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
				listDrawable.addState(new int[] { android.R.attr.state_selected }, pressDrawable);
				listDrawable.addState(new int[] {}, normalDrawable);
				drawable = listDrawable;
			} else {
				drawable = normalDrawable != null ? normalDrawable : pressDrawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Wrapping happens after the try, so a single-state result is clipped too, while a null
		// result stays null.
		if (drawable != null) {
			drawable = new DDClipDrawable(drawable, padding, shadow);
		}
		return drawable;
	}

	public static Drawable getClipBackgroundDrawable(
			DDImageColor imageColorNormal,
			DDImageColor imageColorDisable,
			DDShadow shadow,
			DDBorder border,
			DDCorner padding,View view) {
		// Only the image/colour, shadow and padding values reach the builder below.
		return getWithoutBorderBackgroundDrawableGroup(imageColorNormal, imageColorDisable, shadow, border, padding);
	}

	/**
	 * 根据信息生成全包美化
	 * 
	 * @param imageColorNormal
	 * @param imageColorDisable
	 * @param shadow
	 * @param border
	 * @param padding
	 * @return
	 */
	public static Drawable getWithoutBorderBackgroundDrawableGroup(DDImageColor imageColorNormal, DDImageColor imageColorDisable, DDShadow shadow, DDBorder border,
			DDCorner padding) {
		Drawable drawable = null;
		try {
			Drawable normalDrawable = getDrawableWithoutBorder(imageColorNormal);
			Drawable pressDrawable = getDrawableWithoutBorder(imageColorDisable);
			// Unlike getClipBackgroundDrawable, each state is wrapped in its own DDClipDrawable
			// before the state list is built, so the list holds clipped children.
			if (normalDrawable != null) {
				normalDrawable = new DDClipDrawable(normalDrawable, padding, shadow);
			}
			if (pressDrawable != null) {
				pressDrawable = new DDClipDrawable(pressDrawable, padding, shadow);
			}

			if (normalDrawable != null && pressDrawable != null) {// 弹起和按下效果的都有
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
				listDrawable.addState(new int[] { android.R.attr.state_selected }, pressDrawable);
				listDrawable.addState(new int[] {}, normalDrawable);
				drawable = listDrawable;
			} else {
				drawable = normalDrawable != null ? normalDrawable : pressDrawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static Drawable getBackgroundDrawable(DDImageColor imageColorNormal, DDImageColor imageColorDisable, boolean showBorder, DDColor borderColor, float width,
			boolean cornerFlat, float radioCornerFlat, boolean flatShow, DDColor flatShadowColor, float flatShadow, float gradientXRadio, float gradientYRadio) {
		Drawable drawable = null;
		try {

			// Both states use the same border and corner settings; a null input gives a null
			// drawable for that state.
			Drawable normalDrawable = getDrawable(imageColorNormal, showBorder, borderColor, width, cornerFlat, radioCornerFlat);
			Drawable pressDrawable = getDrawable(imageColorDisable, showBorder, borderColor, width, cornerFlat, radioCornerFlat);
			if (normalDrawable != null && pressDrawable != null) {// 弹起和按下效果的都有
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
				// In this variant the selected state shows the normal drawable; only pressed
				// switches to the second drawable.
				listDrawable.addState(new int[] { android.R.attr.state_selected }, normalDrawable);
				listDrawable.addState(new int[] {}, normalDrawable);
				drawable = listDrawable;
			} else {
				drawable = normalDrawable != null ? normalDrawable : pressDrawable;
			}
			// The shadow is a two-layer stack: a radial gradient from opaque white to the shadow
			// colour (a fixed fallback colour when none is given) at the bottom, and the
			// background inset above it.
			if (flatShow) {
				GradientDrawable extenseDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, flatShadowColor != null ? flatShadowColor.getColor() : Color.parseColor("#7f000000") });
				if (cornerFlat && radioCornerFlat > 0) {
					extenseDrawable.setCornerRadius(radioCornerFlat);
				}
				extenseDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
				// flatShadow is the gradient radius in pixels, not an offset; the offset comes
				// from the inset values below.
				extenseDrawable.setGradientRadius(flatShadow);
				Drawable[] drawables = { extenseDrawable, drawable };

				int lBorderWidth = 0, tBorderWidth = 0, rBorderWidth = 0, bBorderWidth = 0;
				// The sign of each offset picks the side that is inset: negative X insets the
				// left, positive X the right, and likewise top/bottom for Y. For example, X = -4.7
				// and Y = 3 give insets left 4 (abs, then truncation), top 0, right 0, bottom 3,
				// so the gradient shows along the left and bottom edges; 0 insets nothing.
				if (gradientXRadio < 0) {
					lBorderWidth = (int) Math.abs(gradientXRadio);
				}
				if (gradientYRadio < 0) {
					tBorderWidth = (int) Math.abs(gradientYRadio);
				}
				if (gradientXRadio > 0) {
					rBorderWidth = (int) gradientXRadio;
				}
				if (gradientYRadio > 0) {
					bBorderWidth = (int) gradientYRadio;
				}

				LayerDrawable layerDrawable = new LayerDrawable(drawables);
				// Index 1 is the background layer; only it is shrunk, so the gradient at index 0
				// fills the full bounds and shows in the gap.
				layerDrawable.setLayerInset(1, lBorderWidth, tBorderWidth, rBorderWidth, bBorderWidth);
				drawable = layerDrawable;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * 生成背景 工具类
	 * 
	 * @param normalColor
	 *            状态正常时颜色Drawable
	 * @param pressColor
	 *            状态按下时颜色Drawable
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDColor normalColor, DDColor pressColor, float radius) {
		// Null border colour and width 0 mean each state becomes a flat ColorDrawable when radius
		// is 0 or less, and a rounded GradientDrawable with a zero-width stroke otherwise.
		return getBackgroundDrawable(normalColor, pressColor, null, 0f, radius);
	}

	/**
	 * 生成背景 工具类
	 * 
	 * @param normalColor
	 *            状态正常时颜色Drawable
	 * @param pressColor
	 *            状态按下时颜色Drawable
	 * @param borderIntColor
	 *            边框颜色
	 * @param borderWidth
	 *            边框宽度
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDColor normalColor, DDColor pressColor, DDColor borderIntColor, float borderWidth, float radius) {

		// No images, so both states come from the colour path of the image-or-colour getDrawable.
		return getBackgroundDrawable(null, null, normalColor, pressColor, borderIntColor, borderWidth, radius);
	}

	/**
	 * 生成背景 工具类
	 * 
	 * @param normalColor
	 *            状态正常时颜色Drawable
	 * @param pressColor
	 *            状态按下时颜色Drawable
	 * @param borderIntPressClor
	 *            状态正常时边框颜色
	 * @param borderIntColor
	 *            状态按下时边框颜色
	 * @param borderWidth
	 *            边框宽度
	 * @param radius
	 *            圆角大小
	 * */
	public static Drawable getBackgroundDrawable(DDColor normalColor, DDColor pressColor, DDColor borderIntPressClor, DDColor borderIntColor, float borderWidth, float radius) {

		return getBackgroundDrawable(null, null, normalColor, pressColor, borderIntPressClor, borderIntColor, borderWidth, radius);
	}

	public static Drawable getBackgroundDrawable(DDImage normalImage, DDImage pressImage, DDColor normalColor, DDColor pressColor, DDColor borderIntColor, float borderWidth,
			float radius) {

		try {
			// The normal state uses sameAlternative true, so a missing normalColor is replaced by
			// DDColor.getTransparent(); the pressed state gets no such fallback.
			Drawable drawable = getDrawable(normalImage, normalColor, borderIntColor, borderWidth, radius, true);
			Drawable drawableSelect = getDrawable(pressImage, pressColor, borderIntColor, borderWidth, radius);
			// The state list is built whenever the normal drawable exists.
			if (drawable != null) {
				StateListDrawable listDrawable = new StateListDrawable();
				if (drawableSelect != null) {
					listDrawable.addState(new int[] { android.R.attr.state_pressed }, drawableSelect);
				}
				listDrawable.addState(new int[] { android.R.attr.state_selected }, drawableSelect);
				listDrawable.addState(new int[] {}, drawable);
				return listDrawable;
			} else {
				// With neither state available the result is ColorDrawable(0), which Android draws
				// as fully transparent, rather than null.
				return drawableSelect == null ? new ColorDrawable(0) : drawableSelect;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成不同状态的drawable
	 * 
	 * @param color
	 * @param radius
	 * @return
	 */

	private static Drawable getDrawable(DDColor color, float radius) {
		// Null border colour and width 0 leave only the radius to decide between a flat colour and
		// a rounded shape.
		return getDrawable(color, null, 0f, radius);
	}

	private static Drawable getDrawable(DDColor color, DDColor borderIntColor, float borderWidth, float radius) {

		Drawable drawable = null;
		if (color != null) {
			// A plain ColorDrawable is enough when there is no border colour, no positive width
			// and no positive radius; for example, width 0 and radius 4 still go to
			// parseToStrokeDrawable for the corners.
			if (borderIntColor == null && borderWidth <= 0 && radius <= 0) {
				return new ColorDrawable(color.getColor());
			}
			drawable = parseToStrokeDrawable(color, borderIntColor, borderWidth, radius);
		}

		return drawable;
	}

	/****************************************************************************************************************************
	 * 生成形状Drawable方法 -------- 不设置Padding
	 ****************************************************************************************************************************/

	public static Drawable getDrawable(DDImage iamge) {
		// Passing sameAlternative true means an image with no name still yields a colour drawable
		// from the fallback colour instead of null.
		return getDrawable(iamge, null, null, 0f, 0f, true);
	}

	public static Drawable getDrawable(DDImage image, DDColor bgColor, DDColor borderIntColor, float borderWidth, float radius) {
		return getDrawable(image, bgColor, borderIntColor, borderWidth, radius, false);
	}

	private static Drawable getDrawable(DDImage image, DDColor alternative, DDColor borderIntColor, float borderWidth, float radius, boolean sameAlternative) {

		// An image with a non-empty name always wins over the colour, and its border and radius
		// are then ignored.
		Drawable drawable = null;
		// With sameAlternative false a null colour stays null, so an image-less call returns null
		// further down.
		if (alternative == null) {
			if (sameAlternative) {// 需要备选时默认透明
				alternative = DDColor.getTransparent();
			}
		}
		if (image != null || alternative != null) {
			// A DDImage whose name is empty counts as no image and falls through to the colour
			// path.
			if (image != null && !TextUtils.isEmpty(image.image)) {
				drawable = DDApplication.getDrawable(image.image, DDConfig.getGUID());
				// Nine-patch drawables keep their own stretching; any other result is cast to
				// BitmapDrawable so the repeat flag can tile it in both directions.
				if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					if (image.repeat) {
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					}
				}
			} else {
				if (alternative == null) {
					return null;
				}
				if (borderIntColor == null && borderWidth <= 0 && radius <= 0) {
					return new ColorDrawable(alternative.getColor());
				}
				drawable = parseToStrokeDrawable(alternative, borderIntColor, borderWidth, radius);
			}
		}

		return drawable;
	}

	public static Drawable getBackgroundDrawable(DDColor normalColor, DDColor pressColor, float borderWidth, float radius) {

		// The two colour arguments become the normal and selected border colours here, while both
		// fill colours are new DDColor(0).
		return getBackgroundDrawable(null, null, new DDColor(0), new DDColor(0), normalColor, pressColor, borderWidth, radius);
	}

	public static Drawable getBackgroundDrawable(DDImage normalImage, DDImage pressImage, DDColor normalColor, DDColor pressColor, DDColor normalBorderColor, DDColor presssBorderColor,
			float borderWidth, float radius) {

		try {
			// Each state has its own border colour; the normal state again gets the colour
			// fallback.
			Drawable drawable = getDrawable(normalImage, normalColor, normalBorderColor, borderWidth, radius, true);
			Drawable drawableSelect = getDrawable(pressImage, pressColor, presssBorderColor, borderWidth, radius);
			if (drawable != null) {
				StateListDrawable listDrawable = new StateListDrawable();
				// This variant registers only the selected state, so pressing alone does not
				// switch drawables.
				if (drawableSelect != null) {
					listDrawable.addState(new int[] { android.R.attr.state_selected }, drawableSelect);
				}
				listDrawable.addState(new int[] {}, drawable);
				return listDrawable;
			} else {
				// Same transparent ColorDrawable(0) fallback as above when neither state can be
				// built.
				return drawableSelect == null ? new ColorDrawable(0) : drawableSelect;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成形状Drawable方法 -------- 不设置Padding
	 * 
	 * @param color
	 * @param borderIntColor
	 * @param borderWidth
	 * @param radius
	 * @return
	 */

	private static Drawable getDrawable(DDImageColor color, DDColor borderIntColor, float borderWidth, float radius) {

		Drawable drawable = null;
		if (color != null) {
			// In the image branch border and radius are not applied: an empty image name gives a
			// flat paintColor, or ColorDrawable(-1) (opaque white as an ARGB int) when paintColor
			// is null.
			if (color.isImage()) {
				String bgImage = color.image;
				if (TextUtils.isEmpty(bgImage)) {
					if (color.paintColor == null) {
						return new ColorDrawable(-1);
					} else {// 图片为空，颜色不为空
						return new ColorDrawable(color.paintColor.getColor());
					}
				} else {
					drawable = DDApplication.getDrawable(bgImage, DDConfig.getGUID());
					if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						if (color.repeat) {
							bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
							bitmapDrawable.setDither(true);
						}
					}
					// The loaded image may be null when the name resolves to nothing, and that
					// null is returned to the caller.
					return drawable;
				}

			} else {// 没有前缀图片
				if (color.color != null) {
					// Same shortcut rule as the DDColor overload: no border colour, width 0 or
					// less and radius 0 or less give a flat ColorDrawable.
					if (borderIntColor == null && borderWidth <= 0 && radius <= 0) {
						return new ColorDrawable(color.color.getColor());
					}
					drawable = parseToStrokeDrawable(color.color, borderIntColor, borderWidth, radius);
				}
			}
		}
		return drawable;
	}

	/**
	 * Loads image.image directly without checking for an empty name, and applies tiling when
	 * repeat is set.
	 */
	private static Drawable getDrawableWithoutBorder(DDImage image) {

		Drawable drawable = null;
		if (image != null) {
			drawable = DDApplication.getDrawable(image.image, DDConfig.getGUID());
			if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				if (image.repeat) {
					bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					bitmapDrawable.setDither(true);
				}
			}
		}

		return drawable;
	}

	/**
	 * Produces either the image or a flat ColorDrawable with no stroke or corners; clipping and
	 * rounding are left to DDClipDrawable in the callers.
	 */
	public static Drawable getDrawableWithoutBorder(DDImageColor color) {
		Drawable drawable = null;
		if (color != null) {
			if (color.isImage()) {
				drawable = DDApplication.getDrawable(color.image, DDConfig.getGUID());
				if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					if (color.repeat) {
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					}
				}
			} else {// 没有前缀图片
				if (color.color != null) {
					drawable = new ColorDrawable(color.color.getColor());
				}
			}
		}
		return drawable;

	}

	/**
	 * 生成不同状态的drawable
	 * 
	 * @param color
	 * @param showBorder
	 * @param borderIntColor
	 * @param borderWidth
	 * @param cornerFlat
	 * @param radio
	 * @return
	 */
	private static Drawable getDrawable(DDImageColor color, boolean showBorder, DDColor borderIntColor, float borderWidth, boolean cornerFlat, float radio) {

		GradientDrawable gradientDrawable = null;
		if (color != null) {
			// Used only by the shadow builder, which is the one path that strips the file
			// extension before loading.
			if (color.isImage()) {
				String bgImage = color.image;
				// Only the text before the first dot is kept: "bg.png" becomes "bg", and "a.b.png"
				// becomes "a".
				if (bgImage.indexOf(".") > -1) {
					bgImage = bgImage.substring(0, bgImage.indexOf("."));
				}

				Drawable drawable = DDApplication.getDrawable(bgImage, DDConfig.getGUID());
				if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					if (color.repeat) {
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					}
				}
				return drawable;
			} else {// 没有前缀图片
				if (color.color != null) {
					gradientDrawable = new GradientDrawable();
					// Corners are rounded only when cornerFlat is set and the radius is positive.
					if (cornerFlat && radio > 0) {
						gradientDrawable.setCornerRadius(radio);
					}

					// The stroke is applied only when showBorder is set; its width is truncated to
					// int, and a null border colour gives colour 0.
					if (showBorder) {
						gradientDrawable.setStroke((int) borderWidth, borderIntColor != null ? borderIntColor.getColor() : 0);
					}
					gradientDrawable.setColor(color.color.getColor());
				}
			}
		}
		return gradientDrawable;
	}

	/**
	 * Always returns a new GradientDrawable. The stroke is set even for width 0, and the width is
	 * truncated, so 1.8 becomes 1.
	 */
	private static Drawable parseToStrokeDrawable(DDColor color, DDColor borderIntColor, float borderWidth, float radius) {

		GradientDrawable gradientDrawable = new GradientDrawable();
		if (radius > 0) {
			gradientDrawable.setCornerRadius(radius);
		}
		gradientDrawable.setStroke((int) borderWidth, borderIntColor != null ? borderIntColor.getColor() : 0);
		gradientDrawable.setColor(color.getColor());
		return gradientDrawable;
	}
	

	/**
	 * padding.getCorner() supplies the corner radius for both states, and the border is drawn per
	 * side through getDrawableSingle.
	 */
	public static Drawable getClipBackgroundDrawableSingle(DDImageColor normalImage, DDImageColor presslImage, DDShadow shadow, DDBorder border, DDCorner padding) {
		Drawable drawable = null;
		try {
			Drawable normalDrawable = getDrawableSingle(normalImage, border, padding.getCorner());
			Drawable pressDrawable = getDrawableSingle(presslImage, border, padding.getCorner());
			if (normalDrawable != null && pressDrawable != null) {// 弹起和按下效果的都有
				StateListDrawable listDrawable = new StateListDrawable();
				if (pressDrawable != null) {
					listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
				}
				listDrawable.addState(new int[] { android.R.attr.state_selected }, pressDrawable);
				listDrawable.addState(new int[] {}, normalDrawable);
				drawable = listDrawable;
			} else {
				drawable = normalDrawable != null ? normalDrawable : pressDrawable;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result is wrapped in DDClipDrawable with padding and shadow whatever the outcome of
		// the try block.
		drawable = new DDClipDrawable(drawable, padding, shadow);

		return drawable;
	}
	
	public static Drawable getBackgroundDrawableSingle(DDImageColor normalColor, DDBorder border, float radius) {
		return getBackgroundDrawableSingle(normalColor, null, border, radius);
	}

	public static Drawable getBackgroundDrawableSingle(
			DDImageColor normalColor,
			DDImageColor pressColor,
			DDBorder border,
			float radius) {
		try {
			Drawable drawable = getDrawableSingle(normalColor, border, radius);
			// A null pressColor still goes through getDrawableSingle(DDImageColor, ...), which
			// returns a border-only drawable for null, so a state list is built even when only the
			// normal colour is given.
			Drawable drawableSelect = getDrawableSingle(pressColor, border, radius);
			if (drawable != null && drawableSelect != null) {
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_pressed }, drawableSelect);
				listDrawable.addState(new int[] { android.R.attr.state_selected }, drawableSelect);
				listDrawable.addState(new int[] {}, drawable);
				return listDrawable;
			} else {
				return drawable != null ? drawable : drawableSelect;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Drawable getBackgroundDrawableShadowSingle(DDImageColor imageColorNormal, DDImageColor imageColorDisable, DDBorder border, boolean cornerFlat,
			float radioCornerFlat, boolean flatShow, DDColor flatShadowColor, float flatShadow, float gradientXRadio, float gradientYRadio) {
		Drawable drawable = null;
		try {

			// Per-side DDBorder version of getBackgroundDrawable with the flat-shadow layer; the
			// shadow and inset logic below works the same way.
			Drawable normalDrawable = getDrawableSingle(imageColorNormal, border, cornerFlat, radioCornerFlat);
			Drawable pressDrawable = getDrawableSingle(imageColorDisable, border, cornerFlat, radioCornerFlat);
			if (normalDrawable != null && pressDrawable != null) {// 弹起和按下效果的都有
				StateListDrawable listDrawable = new StateListDrawable();
				listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
				listDrawable.addState(new int[] { android.R.attr.state_selected }, normalDrawable);
				listDrawable.addState(new int[] {}, normalDrawable);
				drawable = listDrawable;
			} else {
				drawable = normalDrawable != null ? normalDrawable : pressDrawable;
			}
			if (flatShow) {
				GradientDrawable extenseDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, flatShadowColor != null ? flatShadowColor.getColor() : Color.parseColor("#7f000000") });
				if (cornerFlat && radioCornerFlat > 0) {
					extenseDrawable.setCornerRadius(radioCornerFlat);
				}
				extenseDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
				extenseDrawable.setGradientRadius(flatShadow);
				Drawable[] drawables = { extenseDrawable, drawable };

				int lBorderWidth = 0, tBorderWidth = 0, rBorderWidth = 0, bBorderWidth = 0;
				if (gradientXRadio < 0) {
					lBorderWidth = (int) Math.abs(gradientXRadio);
				}
				if (gradientYRadio < 0) {
					tBorderWidth = (int) Math.abs(gradientYRadio);
				}
				if (gradientXRadio > 0) {
					rBorderWidth = (int) gradientXRadio;
				}
				if (gradientYRadio > 0) {
					bBorderWidth = (int) gradientYRadio;
				}

				LayerDrawable layerDrawable = new LayerDrawable(drawables);
				layerDrawable.setLayerInset(1, lBorderWidth, tBorderWidth, rBorderWidth, bBorderWidth);
				drawable = layerDrawable;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static Drawable getBackgroundDrawableSingle(DDColor normalColor, DDColor pressColor, DDBorder border, float radius) {

		return getBackgroundDrawableSingle(null, null, normalColor, pressColor, border, radius);
	}

	public static Drawable getBackgroundDrawableSingle(DDImage normalImage, DDImage pressImage, DDColor normalColor, DDColor pressColor, DDBorder border, float radius) {

		try {
			// The normal state gets the colour fallback, so normalDrawable can be null here when
			// an image name is set but loading returns nothing.
			Drawable normalDrawable = getDrawableSingle(normalImage, normalColor, border, radius, true);
			Drawable pressDrawable = getDrawableSingle(pressImage, pressColor, border, radius);
			if (normalDrawable != null) {
				StateListDrawable listDrawable = new StateListDrawable();
				if (pressDrawable != null) {// 按压图片不为空的情况下，才添加
					// Besides pressed, this variant also maps the checked state to the pressed
					// drawable.
					listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
					listDrawable.addState(new int[] { android.R.attr.state_checked }, pressDrawable);
				}
				listDrawable.addState(new int[] { android.R.attr.state_selected }, pressDrawable);
				// The empty state set goes last because it matches every state.
				listDrawable.addState(new int[] {}, normalDrawable);// 追加一个没有状态的预留备用
				return listDrawable;
			} else {
				return pressDrawable == null ? new ColorDrawable(0) : pressDrawable;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/****************************************************************************************************************************
	 * 生成形状Drawable方法 -------- 不设置Padding
	 ****************************************************************************************************************************/

	private static Drawable getDrawableSingle(DDColor color, DDBorder border, float radius) {

		Drawable drawable = null;
		if (color != null) {
			// The border counts as absent when it is null or when getWidth, getTopWidth,
			// getRightWidth and getBottomWidth are all 0 or less; with a radius of 0 or less too,
			// a flat ColorDrawable is used.
			if ((border == null || (border.getWidth() <= 0 && border.getTopWidth() <= 0 && border.getRightWidth() <= 0 && border.getBottomWidth() <= 0)) && radius <= 0) {
				return new ColorDrawable(color.getColor());
			}
			// When the border has positive widths but is not enabled, parseToCustomStrokeDrawable
			// still returns a DDGradientDrawable with only the fill and radius.
			drawable = parseToCustomStrokeDrawable(color, border, radius);
		}

		return drawable;
	}

	private static Drawable getDrawableSingle(DDImage image, DDColor bgColor, DDBorder border, float radius) {
		return getDrawableSingle(image, bgColor, border, radius, false);
	}

	private static Drawable getDrawableSingle(DDImage image, DDColor alternative, DDBorder border, float radius, boolean sameAlternative) {
		Drawable drawable = null;
		if (alternative == null) {
			if (sameAlternative) {// 需要备选时默认透明
				alternative = DDColor.getTransparent();
			}
		}
		if (image != null || alternative != null) {
			// A named image is loaded and tiled just as in getDrawable; border and radius apply
			// only to the colour path.
			if (image != null && !TextUtils.isEmpty(image.image)) {
				drawable = DDApplication.getDrawable(image.image, DDConfig.getGUID());
				if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					if (image.repeat) {
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					}
				}
			} else {
				// Same border-absent test as above. A null colour here, possible only when
				// sameAlternative is false, gives a transparent ColorDrawable(0).
				if ((border == null || (border.getWidth() <= 0 && border.getTopWidth() <= 0 && border.getRightWidth() <= 0 && border.getBottomWidth() <= 0)) && radius <= 0) {
					if (alternative != null) {
						return new ColorDrawable(alternative.getColor());
					}
					return new ColorDrawable(0);
				}
				// With a border present the colour may still be null, and
				// parseToCustomStrokeDrawable then fills with 0, drawing only the border.
				drawable = parseToCustomStrokeDrawable(alternative, border, radius);
			}
		}

		return drawable;
	}

	/**
	 * 生成形状Drawable方法 -------- 不设置Padding
	 * 
	 * @param color
	 * @param border
	 * @param radius
	 *            四个角的弧度
	 * @return
	 */
	private static Drawable getDrawableSingle(DDImageColor color, DDBorder border, float radius) {
		Drawable drawable = null;
		if (color != null) {
			// In the image branch the name is passed on unchanged, with no extension stripping and
			// no check for an empty name.
			if (color.isImage()) {
				String bgImage = color.image;
				Drawable d = DDApplication.getDrawable(bgImage, DDConfig.getGUID());
				if (d != null && !(d instanceof NinePatchDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
					if (color.repeat) {
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					}
				}
				return d;
			} else {// 没有前缀图片
				if (color.color != null) {
					if ((border == null || (border.getWidth() <= 0 && border.getTopWidth() <= 0 && border.getRightWidth() <= 0 && border.getBottomWidth() <= 0)) && radius <= 0) {
						return new ColorDrawable(color.color.getColor());
					}
					drawable = parseToCustomStrokeDrawable(color.color, border, radius);
				}
			}

		} else {
			// A null DDImageColor still yields a drawable that draws only the border with a fill
			// of 0, so this overload never returns null for a null input.
			drawable = parseToCustomStrokeDrawable(null, border, radius);
		}
		return drawable;
	}

	
	/**
	 * 生成不同状态的drawable
	 * 
	 * @param color
	 * @param border
	 * @param cornerFlat
	 * @param radio
	 * @return
	 */
	private static Drawable getDrawableSingle(DDImageColor color, DDBorder border, boolean cornerFlat, float radio) {

		DDGradientDrawable gradientDrawable = null;
		if (color != null) {
			if (color.isImage()) {
				String bgImage = color.image;
				// The extension is cut at the first dot, as in the GradientDrawable version.
				if (bgImage.indexOf(".") > -1) {
					bgImage = bgImage.substring(0, bgImage.indexOf("."));
				}

				Drawable drawable = DDApplication.getDrawable(bgImage, DDConfig.getGUID());
				if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					if (color.repeat) {
						bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						bitmapDrawable.setDither(true);
					}
				}
				return drawable;
			} else {// 没有前缀图片
				if (color.color != null) {
					gradientDrawable = new DDGradientDrawable();
					// The radius goes to DDGradientDrawable.setRadius only when cornerFlat is set
					// and radio is positive.
					if (cornerFlat && radio > 0) {
						gradientDrawable.setRadius(radio);
					}
					// Per-side stroke widths and colours come from the border only when it is
					// non-null and enabled; otherwise the shape has fill and corners only.
					if (border != null && border.enabled) {
						gradientDrawable.setStrokeWidth(border.getLeftWidth(), border.getTopWidth(), border.getRightWidth(), border.getBottomWidth());
						gradientDrawable.setStrokeColor(border.getLeftIntColor(), border.getTopIntColor(), border.getRightIntColor(), border.getBottomIntColor());
					}
					gradientDrawable.setColor(color.color.getColor());
				}
			}
		}
		return gradientDrawable;
	}
	
	/**
	 * Public per-side counterpart of parseToStrokeDrawable. It always returns a new
	 * DDGradientDrawable, takes a radius only when positive, and fills with 0 when color is null.
	 */
	public static Drawable parseToCustomStrokeDrawable(DDColor color, DDBorder border, float radius) {
		DDGradientDrawable gradientDrawable = new DDGradientDrawable();
		if (radius > 0) {
			gradientDrawable.setRadius(radius);
		}
		if (border != null && border.enabled) {
			gradientDrawable.setStrokeWidth(border.getLeftWidth(), border.getTopWidth(), border.getRightWidth(), border.getBottomWidth());
			gradientDrawable.setStrokeColor(border.getLeftIntColor(), border.getTopIntColor(), border.getRightIntColor(), border.getBottomIntColor());
		}
		gradientDrawable.setColor(color == null ? 0 : color.getColor());
		return gradientDrawable;
	}

}
