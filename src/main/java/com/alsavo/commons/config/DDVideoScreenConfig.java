package com.alsavo.commons.config;

import java.io.Serializable;

/**
 * What the video player offers in one screen mode (window or full screen): play speeds, mirror,
 * screen scale, share and screen lock buttons.
 */
public class DDVideoScreenConfig implements Serializable {

	public boolean play_speed_enable;
	/**
	 * Comma separated speeds, e.g. "0.5,1.0,1.5,2.0".
	 */
	public String play_speed_values;
	public boolean mirror_enable;
	public boolean screen_scale_enable;
	public boolean share_enable;
	public boolean lock_screen_enable;

	public boolean isPlaySpeedEnable() {
		return play_speed_enable;
	}

	/**
	 * The configured speeds; 1.0 alone when none or none parse.
	 */
	public Double[] getSpeedValues() {
		if (play_speed_values != null && play_speed_values.trim().length() > 0) {
			String[] parts = play_speed_values.split(",");
			Double[] values = new Double[parts.length];
			int n = 0;
			for (String part : parts) {
				try {
					values[n++] = Double.parseDouble(part.trim());
				} catch (NumberFormatException e) {
					n--;
				}
			}
			if (n > 0) {
				Double[] result = new Double[n];
				System.arraycopy(values, 0, result, 0, n);
				return result;
			}
		}
		return new Double[]{1.0};
	}
}
