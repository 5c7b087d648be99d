package com.alsavo.listui.templets;

import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;

/**
 * List style 1: picture and text side by side; style 0-3 picks the arrangement (the parser turns
 * the alternating styles 4 and 5 into 0/1 and 2/3).
 */
public class ListUiItem1 extends DDBaseItemView {

    public ListUiItem1(DDViewContext context, DDViewGroup parent, DDComponentItemStyle style) {
        super(context, parent, style);
    }

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.new_item_2_1, R.layout.new_item_2_2, R.layout.new_item_2_3, R.layout.new_item_2_4};
    }
}
