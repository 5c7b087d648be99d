/*
 * initOutLineHelper creates the outline helper on its first call and re-initialises the same
 * helper on each later call. draw paints the rows through super.draw first and then the outline,
 * so the border lies on top of the row content. Until initOutLineHelper is called, nothing extra
 * is drawn.
 */
package com.alsavo.view.page.list.vertical_filter_node;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.callback.IOutlineView;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDCorner;
import com.alsavo.commons.v3.attribute.DDShadow;
import com.alsavo.commons.v3.utils.DDViewOutlineHelper;

/**
 * RecyclerView that draws the column's border (DDViewOutlineHelper) around its rows.
 */
class BgRecyclerView extends RecyclerView implements IOutlineView {

    private DDViewOutlineHelper mOutlineHelper;

    BgRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void initOutLineHelper(DDBorder border, DDCorner corner, DDShadow shadow, View target) {
        if (mOutlineHelper == null) {
            mOutlineHelper = new DDViewOutlineHelper();
        }
        mOutlineHelper.initialize(border, corner, shadow, target);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mOutlineHelper != null) {
            mOutlineHelper.outline(canvas);
        }
    }
}
