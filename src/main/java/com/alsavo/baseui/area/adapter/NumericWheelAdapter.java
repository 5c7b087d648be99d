/*
 * Maps wheel indices onto a consecutive range of whole numbers. Index 0 is minValue and each later
 * index adds one; the value is formatted with String.format and the given pattern, or as plain
 * decimal when the pattern is null.
 */
package com.alsavo.baseui.area.adapter;

import android.content.Context;

/**
 * A wheel over the whole numbers from minValue to maxValue, each shown with at least two digits
 * (format "%02d" by default).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, "%02d");
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Example: with minValue 5, index 3 gives 8, which the default pattern shows as "08".
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 0 to 9 gives 10 items.
		return maxValue - minValue + 1;
	}
}
