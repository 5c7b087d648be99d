package com.alsavo.listui.style;

import com.alsavo.commons.v3.attribute.DDImage;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Video list style: the play icon drawn over each picture (the bundled one when unset).
 */
public class DDStyleConfigListUI14 extends DDComponentItemStyle {
	@SerializedName(value = "videoPlayIcon", alternate = "video_play_icon")
	public DDImage videoPlayIcon;
}
