/*
 * Describes a fill as a color string or a named drawable and turns it into an int color, a view
 * background or a Drawable. getColor backs the solid fills: a nonzero argbColor wins, otherwise
 * aColor is parsed on each call. The drawable builders use a non-empty drawable name first, then
 * build plain, stroked or bordered fills.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.image.DDImageLoader;

/*
 * ARGB颜色对象（转换完颜色时，要放入到argbColor,以免在生成颜色时，再去解析一遍颜色值），色属性配置
 * ,ARGBColor,Colors Object,color config
 */
public class DDColor extends DDAttributeV2 {
	/**
	 * Parsed by getColor and getProgressColor; when empty, the ColorDrawable branches return null.
	 */
	public String aColor = "";
	/**
	 * Parsed only by getNoAlphaColor.
	 */
	public String color = "";
	public float alpha = 0;
	/**
	 * When non-empty, it overrides the color in setBgToView and in every get-drawable method.
	 */
	public String drawable = "";
	/**
	 * Tiles a fetched non-nine-patch drawable in both directions.
	 */
	public boolean isRepeat = false;
	// can use this directly
	public int argbColor = 0;

	public DDColor() {
	}

	public DDColor(String aColor) {
		this.aColor = aColor;
	}

	/**
	 * 功能描述: 获取色值 输入参数: 无 返回值: int 色值参数
	 */
	public int getColor() {
		// Zero means unset, so a fully transparent argbColor still falls back to parsing aColor.
		if (argbColor != 0)
			return argbColor;
		// Stays -1, which is opaque white as an ARGB int, when aColor is null, empty or
		// unparseable.
		int c = -1;
		try {
			c = Color.parseColor(aColor);
		} catch (Exception e) {
		}
		return c;
	}
	
	/**
	 * Ignores argbColor; any parse failure, including an empty aColor, gives the fixed "#eb413d".
	 */
	public int getProgressColor() {
		int c;
		try {
			c = Color.parseColor(aColor);
		} catch (Exception e) {
			c = Color.parseColor("#eb413d");
		}
		return c;
	}

	/**
	 * 功能描述 : 原染色 返回值: int
	 */
	public int getNoAlphaColor() {
		// Reads color, not aColor, and ignores argbColor; failures give -1.
		int c = -1;
		try {
			c = Color.parseColor(color);
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Without a drawable name the view gets a solid getColor, so an unparseable color shows white.
	 */
	public void setBgToView(Context context, View view) {
		if (isDrawable()) {
			DDImageLoader.loadBgDrawable(context, drawable, view);
		} else {
			view.setBackgroundColor(getColor());
		}
	}
	
	@Deprecated
	public Drawable getDrawable(Context context) {
		return getDrawable(context, null, -1, -1);
	}

	@Deprecated
	public Drawable getDrawable(Context c, DDColor sColor, int sWidth, int rRaidus) {
		Drawable d;
		// Without a drawable name, a stroke color, a positive width or a positive radius gives a
		// GradientDrawable; otherwise the result is a ColorDrawable, or null when aColor is empty
		// even if argbColor is set.
		if (TextUtils.isEmpty(drawable)) {
			if (sColor != null || sWidth > 0 || rRaidus > 0) {
				d = parseToStorkeDrawable(sColor, sWidth, rRaidus);
			} else {
				d = TextUtils.isEmpty(aColor) ? null : new ColorDrawable(getColor());
			}
		} else {
			// Looked up by name with the GUID from DDConfig; a null result is returned unchanged.
			d = DDApplication.getDrawable(drawable, DDConfig.getGUID());
			if (null != d) {
				if (!(d instanceof NinePatchDrawable) && isRepeat) {
					BitmapDrawable drawable = (BitmapDrawable) d;
					d = drawable;
					drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					drawable.setDither(true);
				}
			}
		}
		return d;
	}
	
	public Drawable getGradientDrawable(Context c) {
         return getGradientDrawable(c, null, -1, -1);
     }

     /**
      * Like getDrawable, except the plain color fill is a GradientDrawable, so that branch never
      * returns null.
      */
     public Drawable getGradientDrawable(Context c, DDColor sColor, int sWidth, int rRaidus) {
         Drawable d;
         if (TextUtils.isEmpty(drawable)) {
             if (sColor != null || sWidth > 0 || rRaidus > 0) {
                 d = parseToStorkeDrawable(sColor, sWidth, rRaidus);
             } else {
             	GradientDrawable gd = new GradientDrawable();
             	gd.setColor(getColor());
             	d = gd;
             }
         } else {
             d = DDApplication.getDrawable(drawable, DDConfig.getGUID());
             if (null != d) {
                 if (!(d instanceof NinePatchDrawable) && isRepeat) {
                     BitmapDrawable bd = (BitmapDrawable) d;
                     bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                     bd.setDither(true);
                     d = bd;
                 }
             }
         }
         return d;
     }

	/**
	 * The radius is applied only when positive; a null sColor gives stroke color 0, so width 2
	 * with a null sColor draws a transparent 2-pixel stroke.
	 */
	private Drawable parseToStorkeDrawable(DDColor sColor, int sWidth, int rRaidus) {
		GradientDrawable gd = new GradientDrawable();
		if (rRaidus > 0)
			gd.setCornerRadius(rRaidus);
		gd.setStroke(sWidth, sColor == null ? 0 : sColor.getColor());
		gd.setColor(getColor());
		return gd;
	}
	
	@Deprecated
    public Drawable getEnhanceDrawable(Context context) {
        return getDrawable(context, null, -1, -1);
    }

    @Deprecated
    public Drawable getEnhanceDrawable(Context c, DDV2Border border, int rRaidus) {
        Drawable d;
        if (TextUtils.isEmpty(drawable)) {
            // Because of the grouping, a positive radius alone selects the bordered drawable even
            // with a null border; a border alone needs a side width above 0.
            if (border != null && ((border.getLeftWidth() > 0 || border.getTopWidth() > 0 || border.getRightWidth() > 0 || border.getBottomWidth() > 0))
                    || rRaidus > 0) {
                d = parseToCustomStrokeDrawable(border, rRaidus);
            } else {
                d = TextUtils.isEmpty(aColor) ? null : new ColorDrawable(getColor());
            }
        } else {
            d = DDApplication.getDrawable(drawable, DDConfig.getGUID());
            if (null != d) {
                if (!(d instanceof NinePatchDrawable) && isRepeat) {
                    BitmapDrawable drawable = (BitmapDrawable) d;
                    d = drawable;
                    drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawable.setDither(true);
                }
            }
        }
        return d;
    }

     public Drawable getGradientEnhanceColorDrawable(Context c) {
         return getGradientEnhanceColorDrawable(c, null, -1);
     }

     /**
      * Same choice as getEnhanceDrawable, but a plain fill is a GradientDrawable and is never
      * null.
      */
     public Drawable getGradientEnhanceColorDrawable(Context c, DDV2Border border, int rRaidus) {
         Drawable d;
         if (TextUtils.isEmpty(drawable)) {
             if (border != null && ((border.getLeftWidth() > 0 || border.getTopWidth() > 0 || border.getRightWidth() > 0 || border.getBottomWidth() > 0))
                     || rRaidus > 0) {
                 d = parseToCustomStrokeDrawable(border, rRaidus);
             } else {
            	 GradientDrawable gd = new GradientDrawable();
            	 gd.setColor(getColor());
            	 d = gd;
             }
         } else {
             d = DDApplication.getDrawable(drawable, DDConfig.getGUID());
             if (null != d) {
                 if (!(d instanceof NinePatchDrawable) && isRepeat) {
                     BitmapDrawable bd = (BitmapDrawable) d;
                     bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                     bd.setDither(true);
                     d = bd;
                 }
             }
         }
         return d;
     }

    /**
     * Side widths and colors are set only for a non-null border with strokeEnabled; otherwise the
     * result is a plain fill, rounded when the radius is positive.
     */
    public Drawable parseToCustomStrokeDrawable(DDV2Border border, int rRaidus) {
        DDGradientDrawable gd = new DDGradientDrawable();
        if (rRaidus > 0)
            gd.setCornerRadius(rRaidus);
        if (border != null && border.strokeEnabled) {
            gd.setStrokeWidth((int) border.getLeftWidth(), (int) border.getTopWidth(), (int) border.getRightWidth(), (int) border.getBottomWidth());
            gd.setStrokeColor(border.getLeftIntColor(), border.getTopIntColor(), border.getRightIntColor(), border.getBottomIntColor());
        }
        gd.setColor(getColor());
        return gd;
    }

	public boolean isDrawable() {
		return !TextUtils.isEmpty(drawable);
	}

	@Override
	public DDColor clone() throws CloneNotSupportedException {
		return (DDColor) super.clone();
	}

}
