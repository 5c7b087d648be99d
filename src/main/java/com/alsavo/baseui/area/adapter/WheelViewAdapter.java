/*
 * Supplies a wheel with item views by index, reusing convertView when given, plus a filler view
 * for empty slots and data-change observer registration.
 */
package com.alsavo.baseui.area.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
	public int getItemsCount();

	public View getItem( int index, View convertView, ViewGroup parent );
	
	public View getEmptyItem( View convertView, ViewGroup parent );

	public void registerDataSetObserver( DataSetObserver observer );

	public void unregisterDataSetObserver( DataSetObserver observer );
}
