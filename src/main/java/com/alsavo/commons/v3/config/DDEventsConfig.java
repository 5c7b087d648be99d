package com.alsavo.commons.v3.config;

import java.io.Serializable;

/**
 * Separate tap events of an item's title and cover image (__events__).
 */
public class DDEventsConfig implements Serializable {

	public DDEventConfig title;
	public DDEventConfig indexpic;
}
