/*
 * A list item view with twelve layouts whose picture is sized by style values rather than by the
 * image: indexPicFatherScale sets the width share of the parent, and indexPicWHScale sets the
 * ratio. initPicFloatExtend builds the floating widget from the style and gives it the same
 * percent width and ratio as the picture. The root view takes the width field with content height,
 * and the title uses the style's alignment and line count. A divider is produced only when the
 * constructor flag asks for one.
 */
package com.alsavo.listui.templets;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.convert.DDAlignmentLCR;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class ListUiItem4 extends DDBaseItemView {

    public static final String TAG = "ListUiItem4";
    /**
     * This is set only by the four-argument constructor. With the three-argument one it stays
     * false and provideDivider returns null.
     */
    private boolean isNeedDivider;

    public ListUiItem4(DDViewContext dVContext, DDViewGroup DDViewGroup, DDComponentItemStyle style) {
        super(dVContext, DDViewGroup, style);
    }

    public ListUiItem4(DDViewContext dVContext, DDViewGroup DDViewGroup, DDComponentItemStyle style, boolean isNeedDivider) {
        super(dVContext, DDViewGroup, style);
        this.isNeedDivider = isNeedDivider;
    }

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{
                R.layout.new_item_2_1,
                R.layout.new_item_2_2,
                R.layout.new_item_2_3,
                R.layout.new_item_2_4,//1-4
                R.layout.new_item_1_7,
                R.layout.new_item_1_5,
                R.layout.new_item_1_8,
                R.layout.new_item_1_6,//5-8
                R.layout.new_item_2_7,
                R.layout.new_item_2_12,
                R.layout.new_item_2_13,
                R.layout.new_item_2_14,//9-12
        };
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // The horizontal alignment comes from the style and is always combined with vertical
        // centering.
        int titleGravity = DDAlignmentLCR.getGravityByValueLCR(componentItemStyle.titleTextAlignment) | Gravity.CENTER_VERTICAL;
        tv_title.setGravity(titleGravity);
        tv_title.setLines(componentItemStyle.titleLineNum);
    }

    @Override
    public void initImageParams() {
        PercentFrameLayout.LayoutParams layoutParams = (PercentFrameLayout.LayoutParams) iv_indexpic.getLayoutParams();
        //定义为0或不写时不设置图片比例
        if (layoutParams != null && componentItemStyle.indexPicFatherScale != 0) {
            layoutParams.width = 0;
            layoutParams.height = 0;
            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            // Worked numbers: a father scale of 0.3 and a WH scale of 0.75 give a width of 30% of
            // the parent and an aspectRatio of 1/0.75 = 1.333.
            info.widthPercent = componentItemStyle.indexPicFatherScale;
            info.aspectRatio = 1f / componentItemStyle.indexPicWHScale; //true  widthPercent:heightPercent
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void initPicFloatExtend() {//初始化扩展组件
        if (indexpic_layout != null && componentItemStyle.indexpicFloatwidget != null) {
            DDViewCmp view = (DDViewCmp) DDViewController.getView(mViewContext, this, componentItemStyle.indexpicFloatwidget);
            if (view != null && view.getView() != null) {
                ViewGroup.LayoutParams layoutParams = iv_indexpic.getLayoutParams();
                // The widget is added to the layout only when the picture uses percent params. In
                // every other case it is still kept in extend_cmps.
                if (layoutParams != null && layoutParams instanceof PercentFrameLayout.LayoutParams) {//与主图片宽度一致
                    // Width and height of 0 let the percent values decide the overlay's size,
                    // using the same formulas as initImageParams.
                    PercentFrameLayout.LayoutParams extendlayoutParams = new PercentFrameLayout.LayoutParams(0, 0);
                    PercentLayoutHelper.PercentLayoutInfo info = extendlayoutParams.getPercentLayoutInfo();
                    info.widthPercent = componentItemStyle.indexPicFatherScale;
                    info.aspectRatio = 1f / componentItemStyle.indexPicWHScale; //true  widthPercent:heightPercent
                    indexpic_layout.addView(view.getView(), extendlayoutParams);
                }
                extend_cmps.add(view);
            }
        }
    }

    @Override
    protected void initViewStyle() {
        // The root view takes the width field at wrapped height instead of any size from the
        // layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dividerBuilder) {
        if (!isNeedDivider) {
            return null;
        }

        RecyclerDivider divider = null;
        if (componentItemStyle != null) {
            int dividerColor = 0;
            if (componentItemStyle.dividerColor != null) {
                dividerColor = componentItemStyle.getDividerColor();
            }
            if (componentItemStyle.verticalDividerBg != null) {
                componentItemStyle.getVerticalDividerBg();
            }
            int dividerHeight = componentItemStyle.getDividerHeight();
            DDMargins dividerMargin = componentItemStyle.getDividerMargin();
            // Left and right margins are read into locals before recycle is called on the margins
            // object. Only these two are used.
            int left = dividerMargin.getLeft();
            int right = dividerMargin.getRight();
            dividerMargin.recycle();
            // Only a horizontal divider with side margins is built, with no item margins and no
            // vertical part.
            divider = dividerBuilder
                    .horizontal(RecyclerDivider.HorizontalDivider.obtainBuilder()
                            .color(dividerColor)
                            .height(dividerHeight)
                            .leftMargin(left)
                            .rightMargin(right)
                            .build())
                    .build();
        }
        return divider;
    }

    @Override
    protected boolean isNeedItemRootMargin() {
        return false;
    }
}
