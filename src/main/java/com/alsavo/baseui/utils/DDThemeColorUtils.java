/*
 * Reads the navigation bar background and the theme color from the global page style in
 * DDConfig.mPagesConfig, with fallbacks when it is missing. getGlobalStyle and getNavBarConfig
 * return null whenever a link in that configuration chain is null. The drawable getters then
 * return null and the color getters fall back to white. Overloads that take a DDModule ignore it
 * and give the same result as those without one.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDPageStyleConfig;

/**
 * 颜色的获取和其他
 * 
 */
public class DDThemeColorUtils {

	public static DDPageStyleConfig getGlobalStyle() {
		return DDConfig.mPagesConfig != null ? DDConfig.mPagesConfig.globalStyle : null;
	}
	
	public static DDConfigViewActionBar getNavBarConfig() {
		final DDPageStyleConfig globalStyle = getGlobalStyle();
		// The navbar field is cast here, so a navbar object of another type throws
		// ClassCastException.
		return globalStyle != null ? (DDConfigViewActionBar) globalStyle.navbar : null;
	}
	
	/**
	 * 获取全局的导航栏背景
	 * 
	 * @param module
	 * @param context
	 * @return
	 */
	public static Drawable getNavbarBg(DDModule module, Context context) {
		final DDConfigViewActionBar actionBar = getNavBarConfig();
		return actionBar != null && actionBar.bg != null ? actionBar.bg.getDrawable(context) : null;
	}
	
	/**
	 * 获取主题颜色 如果为空，则使用默认的颜色
	 * 
	 * @param module 不使用
	 * @return
	 */
	public static int getThemeColor(DDModule module) {
		return getThemeColor();
	}
	
	/**
	 * 获取全局的导航栏背景
	 * 
	 * @param context
	 * @return
	 */
	public static Drawable getNavbarBg(Context context) {
		final DDConfigViewActionBar actionBar = getNavBarConfig();
		return actionBar != null && actionBar.bg != null ? actionBar.bg.getDrawable(context) : null;
	}
	
	/**
	 * 获取应用最上面栏色调
	 * 
	 * @return
	 */
	public static int getThemeColor() {
		// Any exception while reading the configured color also falls back to white.
		try {
			final DDPageStyleConfig globalStyle = getGlobalStyle();
			// 获得全局配置的主题颜色
			if(globalStyle != null && globalStyle.themeColor != null){
				return globalStyle.themeColor.getColor();
			}else{
				return Color.WHITE;
			}
		} catch(Exception e) {
			return Color.WHITE;
		}
	}
	
	/**
	 * 获取应用的配置颜色
	 * 
	 * @return
	 */
	public static DDColor getThemeColorCfg() {
		final DDPageStyleConfig globalStyle = getGlobalStyle();
		if(globalStyle != null && globalStyle.themeColor != null){
			return globalStyle.themeColor;
		}else{
			// When nothing is configured, each call returns a new white DDColor instead of null.
			return new DDColor(Color.WHITE);
		}
	}
	
	/**
	 * 设置导航条的背景
	 * 
	 * @param context
	 * @param mRelNvibar
	 */
	public static void setNavbarBg(Context context, View mRelNvibar) {
		if(mRelNvibar != null) {
			// When nothing is configured, null is passed, which removes the view's current
			// background.
			mRelNvibar.setBackground(getNavbarBg(context));
		}
	}
	
	/**
	 * 设置导航条的背景
	 * 
	 * @param context
	 * @param trueModel
	 * @param mRelNvibar
	 */
	public static void setNavbarBg(Context context, DDModule trueModel, View mRelNvibar) {
		// trueModel is not used; the result is the same as the two-argument overload.
		if(mRelNvibar != null) {
			mRelNvibar.setBackground(getNavbarBg(context));
		}
	}
}
