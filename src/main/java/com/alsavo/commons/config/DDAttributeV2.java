package com.alsavo.commons.config;

import java.io.Serializable;

/**
 * Base type of the v2 config attributes (colors, borders, navigation settings...): serializable
 * and cloneable.
 */
public class DDAttributeV2 implements Serializable, Cloneable {

	@Override
	public DDAttributeV2 clone() throws CloneNotSupportedException {
		return (DDAttributeV2) super.clone();
	}
}
