/*
 * Callback that receives an item's scale rate as a float.
 */
package com.alsavo.baseui.listview;

public interface IScaleItemEvent {
	public void onItemScale(float rate);
}
