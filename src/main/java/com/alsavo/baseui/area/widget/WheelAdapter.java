/*
 * Text-based wheel adapter giving item count, a string per index, and the maximum item length.
 */
package com.alsavo.baseui.area.widget;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem( int index );

	public int getMaximumLength();
}
