package com.alsavo.baseui.recyclerview.utils;

import com.alsavo.baseui.listview.ViewHolder;

/**
 * Tells list holders apart by their class names.
 */
public class DDViewHolderHelper {

	public static String getViewHolderName(ViewHolder holder) {
		return holder == null ? "" : holder.getClass().getSimpleName();
	}

	/**
	 * Waterfall holders (class names holding "WaterFall") share the columns of a staggered grid;
	 * the others span it.
	 */
	public static boolean isWaterFall(ViewHolder holder) {
		return getViewHolderName(holder).toLowerCase().contains("waterfall");
	}
}
