/*
 * Builds the filter menu's mapped config. The base mapping runs first. The bar's height, text
 * size, colours, background and stroke are then set, with fallbacks for unset values, and a new
 * DDFilterPanel is derived from them. Panel values left unset take the bar's resolved colours,
 * height and stroke, so one bar setting styles both.
 */
package com.alsavo.view.page.list.filter;

import android.content.Context;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDColor;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDFilterPanel;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.google.gson.annotations.SerializedName;

/**
 * The list's filter menu: its bar takes the filter node's settings (height, text size and colours, background,
 * stroke), its option panel its own background and text colours; getMappingComponentCfg hands both on as the
 * componentCfg (and its filterPanel) that DDFilterMenuView and DDFilterPopWindow read, with defaults for what is unset.
 */
public class DDConfigCmpFilterMenu extends DDConfigCmpFilterNode {
	@SerializedName(value = "panelBg", alternate = "panel_bg")
	public DDImageColor panelBg;
	@SerializedName(value = "panelTextNorColor", alternate = "panel_text_nor_color")
	public com.alsavo.commons.v3.attribute.DDColor panelTextNorColor;
	@SerializedName(value = "panelTextCurColor", alternate = "panel_text_cur_color")
	public com.alsavo.commons.v3.attribute.DDColor panelTextCurColor;

	@Override
	public DDComponentCfg getMappingComponentCfg(Context context) {
		super.getMappingComponentCfg(context);
		// A height of zero or less falls back to 44dp; a positive height goes through getHeight.
		componentCfg.height = height > 0 ? getHeight() : DDScreenUtils.dpToPx(44);
		componentCfg.textSize = textSize;
		componentCfg.textNorColor = color(textNorColor, "#FF333333");
		componentCfg.textCurColor = color(textCurColor, "#FFE53935");
		componentCfg.bg = bg != null ? parseImageColor2Color(bg) : new DDColor("#FFFFFFFF");
		// A stroke colour already set by the base mapping is kept; only a missing one gets the
		// light grey default.
		if (componentCfg.strokeColor == null) {
			componentCfg.strokeColor = new DDColor("#FFDDDDDD");
		}
		DDFilterPanel panel = new DDFilterPanel();
		panel.bg = panelBg != null ? parseImageColor2Color(panelBg) : new DDColor("#FFFFFFFF");
		// Without its own colours the panel reuses the bar's resolved ones. For example, with
		// neither panelTextCurColor nor textCurColor set, both end at #FFE53935.
		panel.textNorColor = panelTextNorColor != null ? parseColor2Color(panelTextNorColor) : componentCfg.textNorColor;
		panel.textCurColor = panelTextCurColor != null ? parseColor2Color(panelTextCurColor) : componentCfg.textCurColor;
		panel.textSize = textSize;
		panel.itemHeight = componentCfg.height;
		// The panel shares the bar's divider object, so filling in its background and a height of
		// 1 here also changes componentCfg.divider.
		panel.divider = componentCfg.divider;
		if (panel.divider.bg == null) {
			panel.divider.bg = componentCfg.strokeColor;
			panel.divider.height = 1;
		}
		panel.strokeColor = componentCfg.strokeColor;
		panel.strokeWidth = 1;
		panel.inputBoxBg = panel.bg;
		// The button background follows the panel's selected text colour, whether that came from
		// panelTextCurColor or its fallback.
		panel.buttonBg = panel.textCurColor;
		panel.buttonTextColor = new DDColor("#FFFFFFFF");
		panel.textHintColor = new DDColor("#FF999999");
		componentCfg.filterPanel = panel;
		return componentCfg;
	}

	private DDColor color(com.alsavo.commons.v3.attribute.DDColor color, String fallback) {
		return color != null ? parseColor2Color(color) : new DDColor(fallback);
	}
}
