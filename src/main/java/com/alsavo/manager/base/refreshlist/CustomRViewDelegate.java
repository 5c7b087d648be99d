/*
 * Factory callback that hands out CustomRViewHolder instances for RecyclerView rows.
 */
package com.alsavo.manager.base.refreshlist;

public interface CustomRViewDelegate {
    CustomRViewHolder getItemView();
}
