package com.alsavo.commons.v3.config;

import com.google.gson.annotations.SerializedName;

/**
 * Style of a component that lays out several items of one item style: how many sit in a line.
 */
public class DDComponentItemGroupStyle extends DDComponentItemStyle {

	@SerializedName(value = "eachLineCount", alternate = {"each_line_count"})
	public int eachLineCount = 1;
}
