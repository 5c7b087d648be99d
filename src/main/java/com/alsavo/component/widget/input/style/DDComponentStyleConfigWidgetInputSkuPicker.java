/*
 * Adds the sku picker's divider style and event list to the item style. Height and margins are
 * stored raw and converted in their getters by getRealSize and getRealMargins. Missing margins
 * yield a new DDMargins instead of null.
 */
package com.alsavo.component.widget.input.style;

import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Sku list input: the divider between the type pickers, and the uris opened on a change (events).
 */
public class DDComponentStyleConfigWidgetInputSkuPicker extends DDComponentStyleConfigWidgetItem {

	@SerializedName(value = "componentDividerColor", alternate = "component_divider_color")
	public DDColor componentDividerColor;
	@SerializedName(value = "componentDividerHeight", alternate = "component_divider_height")
	private float componentDividerHeight;
	@SerializedName(value = "componentDividerMargins", alternate = "component_divider_margins")
	private DDMargins componentDividerMargins;
	/**
	 * events has no SerializedName, so Gson reads it only under the key events.
	 */
	public List<String> events;

	public int getComponentDividerHeight() {
		return getRealSize(componentDividerHeight);
	}

	public DDMargins getComponentDividerMargins() {
		return componentDividerMargins != null ? getRealMargins(componentDividerMargins) : new DDMargins();
	}
}
