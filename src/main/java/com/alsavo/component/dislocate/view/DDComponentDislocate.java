/*
 * Shows one group of three ListUiItem8 children as a staggered tile: one big picture beside or
 * above two small ones. The style value picks the layout resource and which container gets the big
 * child. It also decides whether the two small children are stacked vertically (styles 0 and 1) or
 * placed side by side (other styles). Picture sizes depend on the measured container width, so the
 * constructor registers a one-shot layout listener. That listener computes the sizes, applies the
 * dividers and then sizes the child images. setData binds up to three entries from the item model
 * to the children in order.
 */
package com.alsavo.component.dislocate.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDComponentItemGroupStyle;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.component.dislocate.R;
import com.alsavo.listui.base.DDBaseItemViewGroup;
import com.alsavo.listui.templets.ListUiItem8;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDComponentDislocate extends DDBaseItemViewGroup {

    /**
     * child1 always shows the big picture; child2 and child3 show the small ones.
     */
    private ListUiItem8 child1, child2, child3;

    @InjectByName
    private LinearLayout group_parent;
    @InjectByName
    private LinearLayout first_parent;
    @InjectByName
    private LinearLayout second_parent;
    /**
     * Picture sizes, filled by computeSize once the container has a width.
     */
    private float smallPicWidth;
    private float smallPicHeight;
    private float bigPicHeight;
    private float bigPicWidth;


    public DDComponentDislocate(DDViewContext mViewContext, DDViewGroup mParentViewGroup, DDComponentItemGroupStyle itemGroupStyle) {
        super(mViewContext, mParentViewGroup, itemGroupStyle);
        initChild();
        // Children must exist before the listener fires, since it sizes them.
        addParentLayoutListener();
    }

    private void addParentLayoutListener() {
        group_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so sizing runs only once, on the first layout
                // pass.
                group_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                computeSize();
                setDivider();
                setChildSize();
            }
        });
    }

    private void initChild() {
        child1 = new ListUiItem8(mViewContext, this, itemGroupStyle);
        child2 = new ListUiItem8(mViewContext, this, itemGroupStyle);
        child3 = new ListUiItem8(mViewContext, this, itemGroupStyle);
        // Styles 0 and 1 stretch whichever container holds the two small children to full height,
        // so the two can split the big picture's height.
        if (itemGroupStyle.style == 0) {
            second_parent.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else if (itemGroupStyle.style == 1) {
            first_parent.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // Styles 0, 2 and 4 put the big child in first_parent; all other styles move it into
        // second_parent and the small ones into first_parent, mirroring the arrangement.
        if (itemGroupStyle.style == 0 || itemGroupStyle.style == 2 || itemGroupStyle.style == 4) {
            first_parent.addView(child1.holder, getFullLayoutParams());
            second_parent.addView(child2.holder, getLayoutParams());
            second_parent.addView(child3.holder, getLayoutParams());
        } else {
            second_parent.addView(child1.holder, getFullLayoutParams());
            first_parent.addView(child2.holder, getLayoutParams());
            first_parent.addView(child3.holder, getLayoutParams());
        }
    }

    private void setChildSize() {
        child1.setImageWidgetSize(bigPicWidth, bigPicHeight);
        child2.setImageWidgetSize(smallPicWidth, smallPicHeight);
        child3.setImageWidgetSize(smallPicWidth, smallPicHeight);
    }

    private void setDivider() {
        // A square drawable of the divider height works as the divider for both horizontal and
        // vertical containers; with zero or negative height no divider is set.
        int height = itemGroupStyle.getDividerHeight();
        if (height > 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(itemGroupStyle.getDividerColor());
            gradientDrawable.setSize(height, height);
            group_parent.setDividerDrawable(gradientDrawable);
            first_parent.setDividerDrawable(gradientDrawable);
            second_parent.setDividerDrawable(gradientDrawable);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setData(int position, Object data) {
        super.setData(position, data);
        if (null != itemModel) {
            List<DDComponentBean> list = itemModel.getDataList();
            int size = list == null ? 0 : list.size();
            // Children without an entry become INVISIBLE rather than GONE, so they keep their
            // space and the big/small geometry stays intact.
            child1.holder.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
            child2.holder.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
            child3.holder.setVisibility(size > 2 ? View.VISIBLE : View.INVISIBLE);
            if (list == null || list.isEmpty()) return;
            // Only the first three entries are shown. A child with no entry is hidden.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    child1.setData(0, list.get(0));
                }
                if (i == 1) {
                    child2.setData(0, list.get(1));
                }
                if (i == 2) {
                    child3.setData(0, list.get(2));
                }
            }
        }
    }

    private void computeSize() {
        // The container width is preferred; the view's own width is used only if group_parent is
        // null.
        int availableWidth = getWidth();
        if (group_parent != null) {
            availableWidth = group_parent.getWidth();
        }
        DDMargins itemMargin = itemGroupStyle.getItemMargin();
        DDMargins itemPadding = itemGroupStyle.getItemPadding();
        // Styles 0 and 1 place the big picture and the small column side by side. Take width 1080,
        // left and right margins of 20, divider 10 and left and right padding of 10. Big width is
        // (1080 - 40 - 10) / 2 - 20 = 495, using integer division. With a scale of 1 the big
        // height is 495, and each small picture is (495 + 20 - 10) / 2 - 20 = 232.5 high. Two
        // small tiles with their padding plus the divider then fill exactly the big tile's padded
        // height.
        if (itemGroupStyle.style == 0 || itemGroupStyle.style == 1) {
            //( 控件宽度 - 左边Margin - 右边Margin - 分割线高度 ) / 2 - 左边Padding - 右边Padding
            bigPicWidth = (availableWidth
                    - itemMargin.getLeft()
                    - itemMargin.getRight()
                    - itemGroupStyle.getDividerHeight()) / 2
                    - itemPadding.getLeft()
                    - itemPadding.getRight();
            bigPicHeight = bigPicWidth * itemGroupStyle.indexPicWHScale;

            smallPicWidth = bigPicWidth;//与大图同宽
            smallPicHeight = (bigPicHeight
                    + itemPadding.getTop() + itemPadding.getBottom()
                    - itemGroupStyle.getDividerHeight()
            ) / 2
                    - itemPadding.getTop() - itemPadding.getBottom();
        } else {

            // Other styles stack the big picture above the two small ones. With the same numbers
            // the available width is 1040 and the big width is 1020. Small width is (1040 - 10) /
            // 2 - 20 = 495, and small height equals big height.
            int itemAvailableWidth = availableWidth
                    - itemMargin.getLeft() - itemMargin.getRight();//可用宽度

            //( 控件宽度 - 左边Margin - 右边Margin - 左边Padding - 右边Padding ) ;
            bigPicWidth = itemAvailableWidth
                    - itemPadding.getLeft() - itemPadding.getRight();

            //根据图片高宽比例计算图片高度
            bigPicHeight = bigPicWidth * itemGroupStyle.indexPicWHScale;

            //(可用总宽度-分割线宽度)/2 - 左右Padding
            smallPicWidth = (itemAvailableWidth
                    - itemGroupStyle.getDividerHeight()) / 2
                    - itemPadding.getLeft() - itemPadding.getRight();

            //与大图同高
            smallPicHeight = bigPicHeight;
        }

        // The margin and padding objects are recycled only after all their values have been read,
        // and are not used again.
        itemMargin.recycle();
        itemPadding.recycle();
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams layoutParams = null;
        // Styles 0 and 1 split the small container's height between the two children; other styles
        // split its width.
        if (itemGroupStyle.style == 0 || itemGroupStyle.style == 1) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1f;
        } else {
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
        }
        return layoutParams;
    }

    private LinearLayout.LayoutParams getFullLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int addLayout() {
        int layoutId = 0;
        // Must stay in step with computeSize and getLayoutParams: styles 0 and 1 use the first
        // layout, all others the second.
        if (itemGroupStyle.style == 0 || itemGroupStyle.style == 1) {
            layoutId = R.layout.dd_viewgroup_dislocate1;
        } else {
            layoutId = R.layout.dd_viewgroup_dislocate2;
        }
        return layoutId;
    }

    @Override
    public void initViewGroup() {
        // The item margin is passed to setHorizontalPadding for the root view.
        setHorizontalPadding(itemGroupStyle.getItemMargin(), view);
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        RecyclerDivider divider = null;
        // No divider is returned without a style, without a divider color, or with a zero divider
        // height. Otherwise a horizontal divider in the divider color is built, inset by the
        // item's left and right margins.
        if (itemGroupStyle != null && itemGroupStyle.dividerColor != null) {
            if (0 == itemGroupStyle.getDividerHeight()) {
                return null;
            }

            int color = itemGroupStyle.dividerColor == null ? Color.WHITE : itemGroupStyle.dividerColor.getColor();
            DDMargins margin = itemGroupStyle.getItemMargin();
            int paddingLeft = margin.getLeft();
            int paddingRight = margin.getRight();
            margin.recycle();
            divider = builder.horizontal(
                    RecyclerDivider.HorizontalDivider.obtainBuilder().color(color)
                            .height(itemGroupStyle.getDividerHeight())
                            .leftMargin(paddingLeft)
                            .rightMargin(paddingRight)
                            .build()
            ).build();
        }
        return divider;
    }

}
