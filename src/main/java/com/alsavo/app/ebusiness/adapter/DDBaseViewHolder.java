package com.alsavo.app.ebusiness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView holder base of the shop lists: keeps the item's context and shows or hides the row or its views.
 */
public abstract class DDBaseViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;

    public DDBaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    /** Shows the row at its own height. */
    protected void setVisible() {
        itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(params);
        }
    }

    /** Hides the row by giving it no height, so the list leaves no gap; setVisible (or a row's override, which only sizes it) shows it again. */
    protected void setGone() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = 0;
            itemView.setLayoutParams(params);
        }
    }

    protected void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
