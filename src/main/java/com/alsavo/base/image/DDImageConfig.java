/*
 * Carries placeholder and error drawable resource ids for a load; zero leaves either unset.
 */
package com.alsavo.base.image;

public class DDImageConfig {
	// 0 means not set
	public int defaultDrawable = 0;
	public int errorDrawable = 0;

	public DDImageConfig() {
	}

	public DDImageConfig(int defaultDrawable, int errorDrawable) {
		this.defaultDrawable = defaultDrawable;
		this.errorDrawable = errorDrawable;
	}

}
