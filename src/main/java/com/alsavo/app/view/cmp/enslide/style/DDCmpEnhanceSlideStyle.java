package com.alsavo.app.view.cmp.enslide.style;

import com.alsavo.app.view.cmp.slide.style.DDCmpSliderStyle;

/**
 * 增强轮播图: the slider's style plus its layout (sliderStyle 0 plain, 1/4 gallery, 2/5 fling, 3+ with
 * the title below), the share of the width an item takes (sliderItemScale), the space between items,
 * and the optional header.
 */
public class DDCmpEnhanceSlideStyle extends DDCmpSliderStyle {

	public int sliderStyle;
	public float sliderItemScale = 1;
	private float sliderSpace;

	public int getSliderSpace() {
		return getRealSize(sliderSpace);
	}
}
