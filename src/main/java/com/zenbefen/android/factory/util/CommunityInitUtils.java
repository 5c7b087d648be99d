/*
 * Keeps one community page configuration and its style in static fields, so every caller in the
 * process shares them. It turns that style into the values the UI uses: a navigation bar config, a
 * theme color, a view background and tab text colors. saveConfig has to run before the getters
 * give configured values. Until then they return null, the red fallback, false, or fixed default
 * colors. saveConfig also changes the navbar object in place, and getActionBarCfg later copies
 * from that same object.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.config.DDTitleContent;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.zenbefen.android.factory.config.DDConfigCommunity;
import com.zenbefen.android.factory.config.DDConfigTabbar;

public class CommunityInitUtils {

	private static DDPageStyleConfig style;
	/**
	 * Assigned only by saveConfig; style is read from it there and is not refreshed anywhere else.
	 */
	private static DDConfigCommunity pageConfig;

	public static final String ACTION_UPDATEUI = "msg.action.updateUI";
/** 显示发图/语音/视频按钮 */
	public static final boolean SHOW_PIC_BUTTON = true;
	public static final boolean SHOW_AUDIO_BUTTON = false;
	public static final boolean SHOW_VIDEO_BUTTON = false;
	/**
	 * The argument is cast to DDConfigCommunity, so another DDViewConfig subtype fails here with a
	 * ClassCastException.
	 */
	public static void saveConfig(DDViewConfig pageConfig) {
		CommunityInitUtils.pageConfig = (DDConfigCommunity) pageConfig;
		if (CommunityInitUtils.pageConfig != null) {
			CommunityInitUtils.style = (DDPageStyleConfig) CommunityInitUtils.pageConfig.style;
		}

		// This overwrites the shared navbar config itself, not a copy, so every later
		// getActionBarCfg call reports a 17 size, opaque white title whatever the config held.
		if (CommunityInitUtils.style != null
				&& CommunityInitUtils.style.navbar != null) {
			DDConfigViewActionBar temp = (DDConfigViewActionBar) CommunityInitUtils.style.navbar;
			temp.titleTextSize = 17;
			temp.titleTextColor = new DDColor(0xffffffff);
		}
	}

	/**
	 * Returns null until a config has been saved.
	 */
	public static DDConfigTabbar getTabBarCfg() {
		return pageConfig == null ? null : (DDConfigTabbar) pageConfig.tabbar;
	}

	/**
	 * Copies the style's navbar settings into a new DDNavBar, converting the color types with the
	 * private helpers below; returns null when no style or navbar is set.
	 */
	public static DDNavBar getActionBarCfg() {
		if (CommunityInitUtils.style != null
				&& CommunityInitUtils.style.navbar != null) {
			DDConfigViewActionBar newCfg = (DDConfigViewActionBar) CommunityInitUtils.style.navbar;
			if (newCfg != null) {
				DDNavBar bar = new DDNavBar();
				bar.height = newCfg.getHeight();
				bar.isBlur = newCfg.isBlur;
				bar.textColor = parseColor2Color(newCfg.titleTextColor);
				bar.textSize = newCfg.titleTextSize;
				DDTitleContent title = new DDTitleContent();
				title.text = newCfg.titleText;
				// The title image is read only when the config marks the title as an image.
				if (newCfg.titleIsImage) {
					title.drawable = newCfg.titleImage.image;
				}
				title.drawableHeight = newCfg.getTitleImageHeight();
				title.drawableWHScale = newCfg.titleImageWHScale;
				// For an image background, the drawable and repeat flag go into the bar's existing
				// bg object; otherwise bg is replaced by a converted color object.
				if (newCfg.bg.isImage) {
					bar.bg.drawable = newCfg.bg.image;
					bar.bg.isRepeat = newCfg.bg.repeat;
				} else {
					bar.bg = parseImageColor2Color(newCfg.bg);
				}
				return bar;
			}
		}
		return null;
	}

	/**
	 * Falls back to opaque red in ARGB (0xffff0000) when no style or theme color is set.
	 */
	public static int getMainColor() {
		return CommunityInitUtils.style == null
				|| CommunityInitUtils.style.themeColor == null ? 0xffff0000
				: CommunityInitUtils.style.themeColor.getColor();
	}

	/**
	 * An image takes priority over a color, and an image with an empty path falls through to the
	 * color. The result tells the caller whether anything was applied, so on false it can keep or
	 * set its own background.
	 */
	public static boolean setUiBg(Context context, View view) {
		if (style != null && style.bg != null) {
			DDImageColor bg = style.bg;
			if (bg.isImage && !TextUtils.isEmpty(bg.image)) {
				DDImageLoader.loadBgDrawable(context, bg.image, view);
				return true;
			}
			if (bg.color != null) {
				view.setBackgroundColor(bg.color.getColor());
				return true;
			}
		}
		return false;
	}

	/**
	 * Fixed colors that ignore the saved style; getTabTextColor swaps the selected one for the
	 * theme color.
	 */
	public static int getTabTextColorNor() {
		return Color.parseColor("#757575");
	}

	public static int getTabTextColorCur() {
		return Color.parseColor("#3d9ac6");
	}

	public static ColorStateList getTabTextColor() {
		int selectColor = Color.parseColor("#3d9ac6");
		int otherColor = Color.parseColor("#757575");
		if (style != null && style.themeColor != null) {
			selectColor = style.themeColor.getColor();
		}

		ColorStateList stateList = null;
		try {
			// ColorStateList uses the first row that matches, and the empty last row matches any
			// state. A pressed or checked tab gets selectColor, and an idle unchecked tab gets
			// #757575.
			int[][] state = new int[][] { { android.R.attr.state_pressed },
					{ android.R.attr.state_checked }, new int[] {} };
			int[] color = new int[] { selectColor, selectColor, otherColor };
			stateList = new ColorStateList(state, color);
		} catch (Exception e) {
		}
		return stateList;
	}

	/**
	 * Converts the style color into the navbar color type: the hex string and alpha are copied,
	 * and color is the hex string without its first three characters, with "#" added; for a string
	 * such as #80FF0000 that gives #FF0000. A null input returns null.
	 */
	private static com.alsavo.commons.config.DDColor parseColor2Color(
			DDColor color) {
		com.alsavo.commons.config.DDColor color1 = null;
		if (color != null) {
			color1 = new com.alsavo.commons.config.DDColor();
			color1.aColor = color.getHexColor();
			color1.alpha = color.getAlpha();
			if (!TextUtils.isEmpty(color1.aColor)) {
				color1.color = "#" + color1.aColor.substring(3);
			}
		}
		return color1;
	}

	/**
	 * Same conversion for a background, but an image carries its drawable and repeat flag instead.
	 * If it is neither an image nor has a color, an object with no values set is returned.
	 */
	private static com.alsavo.commons.config.DDColor parseImageColor2Color(
			DDImageColor color) {
		com.alsavo.commons.config.DDColor color1 = null;
		if (color != null) {
			color1 = new com.alsavo.commons.config.DDColor();
			if (color.isImage) {
				color1.drawable = color.image;
				color1.isRepeat = color.repeat;
			} else if (color.color != null) {
				color1.aColor = color.color.getHexColor();
				color1.alpha = color.color.getAlpha();
				if (!TextUtils.isEmpty(color1.aColor)) {
					color1.color = "#" + color1.aColor.substring(3);
				}
			}
		}
		return color1;
	}

}
