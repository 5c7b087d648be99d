/*
 * Exposes the elements of an array as wheel items, one per slot. CharSequence elements pass
 * through unchanged and other elements are turned into text; a null array behaves as an empty
 * wheel.
 */
package com.alsavo.baseui.area.adapter;

import android.content.Context;

/**
 * A wheel over the items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		// String.valueOf shows a null element as the text "null".
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}
}
