/*
 * Adapts a BaseViewHolder to RecyclerView by using its row view as itemView and keeping the
 * wrapped holder so it can be reached through getOriHolder.
 */
package com.alsavo.manager.base.refreshlist;

import android.support.v7.widget.RecyclerView;

public class CustomRViewHolder extends RecyclerView.ViewHolder {
    protected BaseViewHolder holder;

    public CustomRViewHolder(BaseViewHolder holder) {
        // The wrapped holder's view must already exist, because RecyclerView.ViewHolder rejects a
        // null itemView.
        super(holder.getHolder());
        this.holder = holder;
    }

    public static CustomRViewHolder createViewHolder(BaseViewHolder holder) {
        return new CustomRViewHolder(holder);
    }

    public BaseViewHolder getOriHolder() {
        return holder;
    }
}
