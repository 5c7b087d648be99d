/*
 * Screen size and unit conversion helpers, plus color parsing and bar height lookups. init stores
 * width, height and density in static fields once. to750 reads WIDTH, so it returns 0 until init
 * has run with a nonzero width. The other converters read the current display metrics from the
 * application resources on each call.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDUtil;

import java.lang.reflect.Field;

public class DDScreenUtils {
	public static int WIDTH;
	public static int HEIGHT;
	public static float DENSITY;

	// 整个应用启动后设置一次
	public static void init(Context activityContext) {
		// Runs only while either dimension is still zero; after a successful call, later calls
		// change nothing.
		if(WIDTH == 0 || HEIGHT == 0) {
			DisplayMetrics dm = activityContext.getResources().getDisplayMetrics();
			DENSITY = dm.density;
			WIDTH = dm.widthPixels;
			HEIGHT = dm.heightPixels;
			MLog.log("screen size: %0x%1 density:%2", WIDTH, HEIGHT, DENSITY);
		}
	}

	public static float getHeightInPx() {
		float height = DDApplication.getApp().getResources().getDisplayMetrics().heightPixels;
		return height;
	}

	public static float getWidthInPx() {
		float width = DDApplication.getApp().getResources().getDisplayMetrics().widthPixels;
		return width;
	}

	public static int getHeightInDp() {
		float height = DDApplication.getApp().getResources().getDisplayMetrics().heightPixels;
		return pxTodp(height);
	}

	public static int getWidthInDp() {
		float width = DDApplication.getApp().getResources().getDisplayMetrics().widthPixels;
		return pxTodp(width);
	}

	/**
	 * Non-numeric text is handled by DDUtil.parseFloat, and the result follows the float overload.
	 */
	public static int getRealSize(String size, boolean is320) {
		float size2 = DDUtil.parseFloat(size);
		return getRealSize(size2, is320);
	}

	public static int getRealSize(int size, boolean is320) {
		return getRealSize((float)size, is320);
	}

	/**
	 * is320 true converts dp to px. Otherwise the size is read as units of a 750-wide design, so
	 * 375 with WIDTH 1080 gives 540.
	 */
	public static int getRealSize(float size, boolean is320) {
		if(is320)
			return to320(size);
		else
			return to750(size);
	}

	// 把用户在后台上配置的dip单位转成dp 用的
	public static int toDip(int dips) {
		// Same result as dpToPx.
		return dpToPx(dips);
	}

	/**
	 * Dp转Px
	 * 
	 * @param dip
	 * @return
	 */
	public static int dpToPx(float dip) {
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, DDApplication.getApp().getResources().getDisplayMetrics());

		// Any result above 0 and at or below 1 becomes 1, so small sizes still take one pixel. For
		// example, 0.2dp at density 3 gives 0.6 and returns 1.
		if(dp <= 0 || dp > 1) {
			return (int)dp;
		} else {
			return 1;
		}
	}

	/**
	 * Px转Dp
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int pxTodp(float pxValue) {
		float scale = DDApplication.getApp().getResources().getDisplayMetrics().density;
		// Rounds to the nearest whole dp: 301px at density 2 gives 150.5 + 0.5, which becomes 151.
		return (int)(pxValue / scale + 0.5f);
	}

	public static int sp2px(final float spValue) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, DDApplication.getApp().getResources().getDisplayMetrics());
	}

	// 把用户在后台上配置的dip单位转成dp 用的
	public static float dipOrDpToFloat(String dips) {
		// Strips "dp" if it appears, otherwise "dip": "12dp" gives 12.0 and "12" gives 12.0. Other
		// suffixes make Float.parseFloat throw NumberFormatException.
		String f = dips.indexOf("dp") == -1 ? "dip" : "dp";
		return Float.parseFloat(dips.replace(f, ""));
	}

	public static int getDP(int resId) {
		// getDimension already returns pixels for the device; the fraction is dropped.
		return (int)(DDApplication.getApp().getResources().getDimension(resId));
	}

	public static int toPixel(String dips) {
		return DDUtil.parseInt(dips);
	}

	public static int parseColor(String s) {
		// A missing "#" is added; empty input or text that Color.parseColor rejects gives white.
		if(!TextUtils.isEmpty(s)) {
			if(!s.startsWith("#")) {
				s = "#" + s;
			}
			try {
				return Color.parseColor(s);
			} catch(Exception exception) {
				return Color.WHITE;
			}
		}
		return Color.WHITE;
	}

	public static int parseColor(String s, float alpha) {
		// Alpha from 0 to 1 becomes two hex digits: 0.5 gives 127, "7f". It is inserted after "#",
		// so "#FF0000" becomes "#7fFF0000"; an input that already holds eight digits ends up too
		// long and falls back to white.
		String hex = Integer.toHexString((int)(alpha * 255));
		if(hex.length() == 1) {
			hex = "0" + hex;
		}
		if(TextUtils.isEmpty(s)) {
			s = "#FFFFFF";
		}
		if(!s.startsWith("#")) {
			s = "#" + s;
		}
		StringBuilder builder = new StringBuilder(s);
		builder.insert(1, hex);
		return parseColor(builder.toString());
	}

	public static int parseColor(int s, float alpha) {
		// Zero returns fully transparent 0, whatever the alpha.
		if(0 == s) {
			return 0;
		}
		// For an opaque color, the first two hex digits (the alpha byte) are dropped: 0xFF336699
		// gives "ff336699", then "#336699".
		String color = "#" + Integer.toHexString(s).substring(2);
		return parseColor(color, alpha);
	}

	public static int getFontHeight(float fontSize, float lineMin, int lineCount) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Per line, ceil(bottom - top) + 7 is scaled by lineMin and truncated, then multiplied by
		// the line count: 23.4 gives 31, times 1.2 gives 37, times 2 lines gives 74.
		return ((int)(lineMin * (Math.ceil(fm.bottom - fm.top) + 7))) * lineCount;
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context c) {
		int statusBarHeight = 0;
		// 获取status_bar_height资源的ID
		try {
			// Any failure in this reflective lookup is caught, and 0 is returned.
			Class<?> c1 = Class.forName("com.android.internal.R$dimen");
			Object obj = c1.newInstance();
			Field field = c1.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = c.getResources().getDimensionPixelSize(x);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 获取导航栏高度
	 */
	public static int getActionBarHeight(Context c) {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// Returns 0 when the theme does not resolve actionBarSize.
		if(c.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, c.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	private static int to320(float size) {
		return dpToPx(size);
	}

	private static int to750(float size) {
		return (int)(size * 1 / 750 * WIDTH + 0.5f);
	}
}
