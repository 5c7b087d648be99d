package com.alsavo.manager.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of a page group's pages. It sits inside a scrolling list, so it takes the full height
 * of all its rows instead of scrolling on its own.
 */
public class PagesItemGridView extends GridView {

    public PagesItemGridView(Context context) {
        super(context);
    }

    public PagesItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagesItemGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
