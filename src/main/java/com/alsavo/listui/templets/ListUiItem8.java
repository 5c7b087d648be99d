/*
 * A list item view whose picture is not given a style ratio, because initImageParams does nothing.
 * Its size comes from the layout or from setImageWidgetSize. The style's floating widget is added
 * to the picture container with default params. The layout array repeats two layouts, so several
 * positions share the same one.
 */
package com.alsavo.listui.templets;

import android.view.ViewGroup;

import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class ListUiItem8 extends DDBaseItemView {

    public ListUiItem8(DDViewContext dVContext, DDViewGroup DDViewGroup, DDComponentItemStyle style) {
        super(dVContext, DDViewGroup, style);
    }

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{
                R.layout.new_item_2_8,
                R.layout.new_item_2_8,
                R.layout.new_item_2_8,
                R.layout.new_item_2_8,
                R.layout.new_item_2_1,
                R.layout.new_item_2_1,
        };
    }

    @Override
    public void initPicFloatExtend() {//初始化扩展组件
        if (indexpic_layout != null && componentItemStyle.indexpicFloatwidget != null) {
            DDViewCmp view = (DDViewCmp) DDViewController.getView(mViewContext, this, componentItemStyle.indexpicFloatwidget);
            if (view != null && view.getView() != null) {
                // Adding the widget without params leaves its size to the container's default
                // params, with no sizing to match the picture.
                indexpic_layout.addView(view.getView());
                extend_cmps.add(view);
            }
        }
    }

    @Override
    public void initImageParams() { //重写取消图片比例
    }

    /**
     * Pixel sizes come from float values, with 0.5 added before rounding. For example, 100.2
     * becomes round(100.7) = 101, and an exact 100.0 also becomes round(100.5) = 101.
     */
    public void setImageWidgetSize(float dimenAmount, float dimension) {
        ViewGroup.LayoutParams layoutParams = iv_indexpic.getLayoutParams();
        layoutParams.width = Math.round(dimenAmount + 0.5f);
        layoutParams.height = Math.round(dimension + 0.5f);
        iv_indexpic.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean isNeedItemRootMargin() {
        return false;
    }
}
