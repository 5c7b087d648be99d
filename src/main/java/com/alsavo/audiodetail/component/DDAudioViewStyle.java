/*
 * Holds the audio view's style config as Gson fills it. The fields with a SerializedName accept
 * either the camelCase or the snake_case key. Sizes are read through getRealSize into ints. When a
 * color is absent, the border falls back to black and the mask to half-transparent white.
 */
package com.alsavo.audiodetail.component;

import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.google.gson.annotations.SerializedName;

public class DDAudioViewStyle extends DDComponentStyleBase {

	public String alias;
	@SerializedName(value = "circleBorderSize", alternate = {"circle_border_size"})
	public float circleBorderSize;
	@SerializedName(value = "circleBorderColor", alternate = {"circle_border_color"})
	public DDColor circleBorderColor;
	@SerializedName(value = "circleMaskColor", alternate = {"circle_mask_color"})
	public DDColor circleMaskColor;

	/**
	 * Has no alternate key, so only "diameter" is read.
	 */
	public float diameter;// pic diameter
	@SerializedName(value = "controlIconSize", alternate = {"control_icon_size"})
	public float controlIconSize;

	public int getDiameter() {
		return getRealSize(diameter);
	}

	public int getControlIconSize() {
		return getRealSize(controlIconSize);
	}

	public int getCircleBorderSize() {
		return getRealSize(circleBorderSize);
	}

	public int getCircleBorderColor() {
		if (circleBorderColor != null) {
			return circleBorderColor.getColor();
		}
		return android.graphics.Color.BLACK;// default color
	}

	public int getCircleMaskColor() {
		if (circleMaskColor != null) {
			return circleMaskColor.getColor();
		}
		return Color.parseColor("#80ffffff");// default color
	}
}
