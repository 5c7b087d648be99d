package com.alsavo.component.overturn.config;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Over turn component: overTurnCount items per page, a new page every rollTime seconds, rolling in
 * rollDirection (0 bottom to top, 1 top to bottom); the items take this item style.
 */
public class DDComponentOverTurnStyleConfig extends DDComponentItemStyle {
	@SerializedName(value = "overTurnCount", alternate = {"over_turn_count"})
	public int overTurnCount = 1;
	@SerializedName(value = "rollTime", alternate = {"roll_time"})
	public int rollTime = 3;
	@SerializedName(value = "rollDirection", alternate = {"roll_direction"})
	public int rollDirection;

	/**
	 * The config the parser builds its item views from: this one, as the container reads it.
	 */
	public DDViewConfig configConvert() {
		return this;
	}
}
