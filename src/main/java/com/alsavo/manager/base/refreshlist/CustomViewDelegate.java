/*
 * Contract for producing the BaseViewHolder used for one list item view.
 */
package com.alsavo.manager.base.refreshlist;

public interface CustomViewDelegate{
	BaseViewHolder getItemView();
}
