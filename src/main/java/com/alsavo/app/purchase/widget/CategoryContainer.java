package com.alsavo.app.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the SKU property rows (CategoryItem) of the submit order page, one under another.
 */
public class CategoryContainer extends LinearLayout {

    public CategoryContainer(Context context) {
        this(context, null);
    }

    public CategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
