/*
 * A divider for the expandable page list that asks ExpandListAdapter.showDivider whether to draw
 * at each position, so an expanded group stays joined to its child row.
 */
package com.alsavo.manager.preview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.alsavo.manager.base.refreshlist.ListItemDivider;

public class ExpandListDivider extends ListItemDivider{

    public ExpandListDivider(Context context, @DrawableRes int drawable, @DimenRes int dimension) {
        super(context, drawable, dimension);
    }

    public ExpandListDivider(@NonNull Drawable drawable, int gap) {
        super(drawable, gap);
    }

    @Override
    protected boolean isAllowShowDivider(int pos, RecyclerView parent) {
        // The cast is unchecked, so this divider must only go on a RecyclerView whose adapter is
        // an ExpandListAdapter. With no adapter set, every divider is drawn.
        ExpandListAdapter adapter = (ExpandListAdapter) parent.getAdapter();
        if(null!=adapter){ return adapter.showDivider(pos); }
        return true;
    }
}
