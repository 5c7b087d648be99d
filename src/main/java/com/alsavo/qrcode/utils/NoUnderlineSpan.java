package com.alsavo.qrcode.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Keeps links in a text but draws them without underline.
 */
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
