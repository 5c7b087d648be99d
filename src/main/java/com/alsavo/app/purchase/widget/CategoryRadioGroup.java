package com.alsavo.app.purchase.widget;

import android.content.Context;
import android.widget.RadioGroup;

/**
 * The values of one SKU property, one checkable at a time, in a row.
 */
public class CategoryRadioGroup extends RadioGroup {

    public CategoryRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
