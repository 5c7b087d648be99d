/*
 * Describes the style of a SKU quantity-editing component, read from JSON by Gson, and turns the
 * raw values into ready-to-use margins, sizes, color state lists and state drawables. Raw sizes
 * and margins go through the inherited getRealSize and getRealMargins before use, and each margin
 * getter then zeroes the sides it must not apply. Tab colors come in three variants, for
 * pressed/selected, normal and disabled, and are combined into state lists. Two integer modes
 * drive the edit button: editBtnStyle sets its background and divider color, and editBtnPosition
 * is read by the view to pick a layout.
 */
package com.alsavo.app.ebusiness.sku.component.style;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDNComponentStyleConfig;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.google.gson.annotations.SerializedName;

public class DDComponentStyleConfigSku extends DDNComponentStyleConfig {

	/**
	 * Each field accepts either its camelCase key or the snake_case alternate when Gson
	 * deserializes the config.
	 */
	@SerializedName(value = "titleTextColor", alternate = { "title_text_color" })
	public DDColor					titleTextColor;
	@SerializedName(value = "titleTextSize", alternate = { "title_text_size" })
	public int						titleTextSize;
	@SerializedName(value = "titleMargin", alternate = { "title_margin" })
	private DDMargins				titleMargin;

	@SerializedName(value = "dividerColor", alternate = { "divider_color" })
	public DDColor					dividerColor;
	@SerializedName(value = "dividerHeight", alternate = { "divider_height" })
	private float					dividerHeight;
	@SerializedName(value = "dividerMargin", alternate = { "divider_margin" })
	private DDMargins				dividerMargin;

	@SerializedName(value = "tabBgColorPre", alternate = { "tab_bg_color_pre" })
	public DDColor					tabBgColorPre;
	@SerializedName(value = "tabBgColorNor", alternate = { "tab_bg_color_nor" })
	public DDColor					tabBgColorNor;
	@SerializedName(value = "tabBgColorDis", alternate = { "tab_bg_color_dis" })
	private DDColor					tabBgColorDis;
	@SerializedName(value = "tabBorderWidth", alternate = { "tab_border_width" })
	private float					tabBorderWidth;
	@SerializedName(value = "tabBorderColorPre", alternate = { "tab_border_color_pre" })
	public DDColor					tabBorderColorPre;
	@SerializedName(value = "tabBorderColorNor", alternate = { "tab_border_color_nor" })
	public DDColor					tabBorderColorNor;
	@SerializedName(value = "tabBorderColorDis", alternate = { "tab_border_color_dis" })
	private DDColor					tabBorderColorDis;
	@SerializedName(value = "tabCornerRadius", alternate = { "tab_corner_radius" })
	private float					tabCornerRadius;

	@SerializedName(value = "tabTextColorPre", alternate = { "tab_text_color_pre" })
	public DDColor					tabTextColorPre;
	@SerializedName(value = "tabTextColorNor", alternate = { "tab_text_color_nor" })
	public DDColor					tabTextColorNor;
	@SerializedName(value = "tabTextColorDis", alternate = { "tab_text_color_dis" })
	private DDColor					tabTextColorDis;
	@SerializedName(value = "tabTextSize", alternate = { "tab_text_size" })
	public int						tabTextSize;
	@SerializedName(value = "tabHeight", alternate = { "tab_height" })
	private float					tabHeight;
	@SerializedName(value = "tabLeftRightPadding", alternate = { "tab_left_right_padding" })
	private float					tabLeftRightPadding;
	@SerializedName(value = "tabLineSpace", alternate = { "tab_line_space" })
	private float					tabLineSpace;
	@SerializedName(value = "tabRowSpace", alternate = { "tab_row_space" })
	private float					tabRowSpace;
	@SerializedName(value = "editBtnStyle", alternate = { "edit_btn_style" })
	public int						editBtnStyle;
	@SerializedName(value = "editBtnPosition", alternate = { "edit_btn_position" })
	public int						editBtnPosition;

	/**
	 * The EMPTY sentinel is returned untouched, so the shared instance is never mutated, and any
	 * other result has its right side forced to 0.
	 */
	public DDMargins getTitleMargin() {
		DDMargins realMargins = getRealMargins(titleMargin);
		if (DDMargins.EMPTY != realMargins) {
			realMargins.setRight(0);
		}
		return realMargins;
	}

	public void setTitleMargin(DDMargins titleMargin) {
		this.titleMargin = titleMargin;
	}

	/**
	 * As with the title margin, only a non-EMPTY result is changed, here by dropping the bottom
	 * side.
	 */
	public DDMargins getDividerMargin() {
		DDMargins realMargins = getRealMargins(dividerMargin);
		if (DDMargins.EMPTY != realMargins) {
			realMargins.setBottom(0);
		}
		return realMargins;
	}

	public void setDividerMargin(DDMargins dividerMargin) {
		this.dividerMargin = dividerMargin;
	}

	public float getTabBorderWidth() {
		return getRealSize(tabBorderWidth);
	}

	public float getTabCornerRadius() {
		return getRealSize(tabCornerRadius);
	}

	/**
	 * A null variant resolves to color 0 instead of failing.
	 */
	public ColorStateList getTabTextColor() {
		int disTextColor = tabTextColorDis == null ? 0 : tabTextColorDis.getColor();
		int preTextColor = tabTextColorPre == null ? 0 : tabTextColorPre.getColor();
		int norTextColor = tabTextColorNor == null ? 0 : tabTextColorNor.getColor();
		// ColorStateList picks the first entry whose state set matches, so the order matters: a
		// disabled tab gets the disabled color even when selected. An enabled, selected tab skips
		// the first entry and matches the second, giving the pressed/selected color. A tab that is
		// only pressed gets that same color, and anything else falls to the empty state set, the
		// normal color.
		ColorStateList textColor = new ColorStateList(new int[][] {
				{ -android.R.attr.state_enabled },
				{ android.R.attr.state_selected },
				{ android.R.attr.state_pressed },
				new int[] {}
		}, new int[] {
				disTextColor,
				preTextColor,
				preTextColor,
				norTextColor });
		return textColor;
	}

	/**
	 * Each variant comes from its background color, its border color, and the shared border width
	 * and corner radius converted through getRealSize.
	 */
	public Drawable getTabBackground() {
		float borderWidth = getTabBorderWidth();
		float cornerRadius = getTabCornerRadius();

		Drawable preBg = DDBackgroundUtil.getDrawable(null, tabBgColorPre, tabBorderColorPre, borderWidth, cornerRadius);
		Drawable norBg = DDBackgroundUtil.getDrawable(null, tabBgColorNor, tabBorderColorNor, borderWidth, cornerRadius);
		Drawable disBg = DDBackgroundUtil.getDrawable(null, tabBgColorDis, tabBorderColorDis, borderWidth, cornerRadius);

		// Normal is the base fallback: with no usable normal drawable it becomes a transparent
		// ColorDrawable, so the state list always has a default.
		if (norBg == null) {
			norBg = new ColorDrawable(Color.TRANSPARENT);
		}
		// The selected and disabled variants fall back to the normal drawable, so leaving them
		// unconfigured looks the same as the normal state.
		if (preBg == null) {
			preBg = norBg;
		}
		if (disBg == null) {
			disBg = norBg;
		}

		// Unlike the text colors, the background has no pressed entry, so a pressed but unselected
		// tab keeps the normal drawable. Disabled is added first so it takes priority over
		// selected.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { -android.R.attr.state_enabled }, disBg);
		bg.addState(new int[] { android.R.attr.state_selected }, preBg);
		bg.addState(new int[] {}, norBg);

		return bg;
	}

	public int getDividerHeight() {
		return getRealSize(dividerHeight);
	}

	public int getTabHeight() {
		return getRealSize(tabHeight);
	}

	public int getTabLeftRightPadding() {
		return getRealSize(tabLeftRightPadding);
	}

	public int getTabLineSpace() {
		return getRealSize(tabLineSpace);
	}

	public int getTabRowSpace() {
		return getRealSize(tabRowSpace);
	}

	private DDMargins margin;

	/**
	 * The component's outer margin keeps only its horizontal sides: top and bottom become 0
	 * whenever the result is not the EMPTY sentinel.
	 */
	public DDMargins getMargin() {
		DDMargins realMargins = getRealMargins(margin);
		if (DDMargins.EMPTY != realMargins) {
			realMargins.setTop(0);
			realMargins.setBottom(0);
		}
		return realMargins;
	}

	public void setTitleTextSize(int titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	public void setTitleTextColor(DDColor titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public void setTabTextColorNor(DDColor tabTextColorNor) {
		this.tabTextColorNor = tabTextColorNor;
	}

	public void setTabTextColorPre(DDColor tabTextColorPre) {
		this.tabTextColorPre = tabTextColorPre;
	}

	public void setTabBgColorNor(DDColor tabBgColorNor) {
		this.tabBgColorNor = tabBgColorNor;
	}

	public void setTabBgColorPre(DDColor tabBgColorPre) {
		this.tabBgColorPre = tabBgColorPre;
	}

	public void setTabBorderWidth(float tabBorderWidth) {
		this.tabBorderWidth = tabBorderWidth;
	}

	public void setTabBorderColorNor(DDColor tabBorderColorNor) {
		this.tabBorderColorNor = tabBorderColorNor;
	}

	public void setTabBorderColorPre(DDColor tabBorderColorPre) {
		this.tabBorderColorPre = tabBorderColorPre;
	}

	public void setTabCornerRadius(float tabCornerRadius) {
		this.tabCornerRadius = tabCornerRadius;
	}

	public void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
	}

	public void setTabHeight(float tabHeight) {
		this.tabHeight = tabHeight;
	}

	public void setTabLineSpace(float tabLineSpace) {
		this.tabLineSpace = tabLineSpace;
	}

	public void setTabRowSpace(float tabRowSpace) {
		this.tabRowSpace = tabRowSpace;
	}

	public void setMargin(DDMargins margin) {
		this.margin = margin;
	}

	public void setTabLeftRightPadding(float tabLeftRightPadding) {
		this.tabLeftRightPadding = tabLeftRightPadding;
	}

	public void setDividerColor(DDColor dividerColor) {
		this.dividerColor = dividerColor;
	}

	public void setDividerHeight(float dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public void setEditBtnPosition(int editBtnPosition) {
		this.editBtnPosition = editBtnPosition;
	}

	public void setEditBtnStyle(int editBtnStyle) {
		this.editBtnStyle = editBtnStyle;
	}

	/**
	 * Only style 1 gets a drawable, a 1dp outline in the edit-button divider color with 3dp
	 * rounded corners. Every other style returns null, so callers get no outer background.
	 */
	public Drawable getEditBtnBackground() {
		GradientDrawable drawable = null;
		if (1 == editBtnStyle) {
			drawable = new GradientDrawable();
			drawable.setStroke(DDScreenUtils.dpToPx(1.0F), getEditBtnDividerColor());
			drawable.setCornerRadius(DDScreenUtils.dpToPx(3.0F));
		}
		return drawable;
	}

	/**
	 * Style 1 uses a fixed gray so the outline and the inner dividers match, and other styles
	 * return 0.
	 */
	@ColorInt
	public int getEditBtnDividerColor() {
		if (1 == editBtnStyle) {
			return Color.parseColor("#acacac");
		}
		return 0;
	}

	/**
	 * True only for style 0, where the editor keeps its own inner button backgrounds. Style 1
	 * draws one outer outline instead.
	 */
	public boolean isEditBtnInnerBackground() {
		return editBtnStyle == 0;
	}
}
