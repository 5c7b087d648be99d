/*
 * Builds a staggered block of one large and two small tiles from a component's cmpItems.
 * initViewStyle, run by the constructor, reads the style, chooses the parent layout, computes tile
 * sizes and applies the divider. It then creates the three DDNewComponentDislocateChild tiles and
 * adds them to first_parent and second_parent in an order set by the style. setComponentData later
 * shows or hides the tiles by item count and hands each of the first three items to its tile.
 * child1 always gets the big size and child2 and child3 the small size, so only the style decides
 * which group holds the big tile.
 */
package com.alsavo.baseui.component.v2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.baseui.R;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewGroup;

import java.util.List;

public class DDNewComponentDislocateParent extends DDCmpBaseItem {

    private int style;
    private int parentlayoutId;
    private int bigPicWidth;
    private int bigPicHeight;
    private int smallPicWidth;
    private int smallPicHeight;

    @InjectByName
    private LinearLayout second_parent;
    @InjectByName
    private LinearLayout first_parent;
    private DDNewComponentDislocateChild child1;
    private DDNewComponentDislocateChild child2;
    private DDNewComponentDislocateChild child3;

    public DDNewComponentDislocateParent(DDViewContext viewContext, DDViewGroup root, DDViewConfig viewConfig) {
        super(viewContext, root, viewConfig);
        initViewStyle();
    }

    @Override
    protected void setComponentData() {
        List<DDComponentBean> cmpItems = mComponentBean.cmpItems;
        int count = cmpItems == null ? 0 : cmpItems.size();
        // Visibility is set before the empty check, so an empty or null list hides all three
        // tiles, and INVISIBLE keeps their space. Example: style 1 with two items shows child2 and
        // child3 and hides child1.
        boolean bigFirst = style == 0 || style == 2 || style == 4;
        (bigFirst ? child1 : child2).holder.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        (bigFirst ? child2 : child3).holder.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
        (bigFirst ? child3 : child1).holder.setVisibility(count > 2 ? View.VISIBLE : View.INVISIBLE);
        if (cmpItems == null || cmpItems.isEmpty()) {
            return;
        }
        // Items map to tiles by style. For 0, 2 and 4, items 0, 1, 2 go to child1, child2, child3.
        // Otherwise items 0, 1, 2 go to child2, child3, child1, so the big tile shows the third
        // item. Items past index 2 are ignored, and with fewer items the remaining tiles are
        // hidden.
        for (int i = 0; i < cmpItems.size(); i++) {
            if (i == 0) {
                if (style == 0 || style == 2 || style == 4) {
                    child1.setData(0, cmpItems.get(0));
                } else {
                    child2.setData(0, cmpItems.get(0));
                }
            }
            if (i == 1) {
                if (style == 0 || style == 2 || style == 4) {
                    child2.setData(1, cmpItems.get(1));
                } else {
                    child3.setData(1, cmpItems.get(1));
                }
            }
            if (i == 2) {
                if (style == 0 || style == 2 || style == 4) {
                    child3.setData(2, cmpItems.get(2));
                } else {
                    child1.setData(2, cmpItems.get(2));
                }
            }
        }
    }

    @Override
    protected void initViewStyle() {
        if (cmpCfg.style != null) {
            style = cmpCfg.getStyle();
        } else {
            style = 0;
        }
        // The layout choice and sizes must be ready before the tiles are created below, because
        // each tile gets its picture size through setPicSize right after construction.
        setLayoutId();
        computeSize();
        if (view == null) {
            setContentView(parentlayoutId);
            Injection.init2(this, view);
        }
        initView();

        //设置分割线
        DDDivider divider = cmpCfg.divider;
        // One square drawable, divider height on each side, serves as the LinearLayout divider for
        // item_root and both inner groups. With a null bg no color is set on it. A null divider or
        // a height of 0 leaves the layouts' dividers untouched.
        if (divider != null && divider.height > 0) {
            GradientDrawable drawable = new GradientDrawable();
            if (divider.bg != null) {
                drawable.setColor(divider.bg.getColor());
            }
            drawable.setSize((int) divider.height, (int) divider.height);
            item_root.setDividerDrawable(drawable);
            first_parent.setDividerDrawable(drawable);
            second_parent.setDividerDrawable(drawable);
        }

        // Each tile is built with this component as its root and with the same view config as this
        // component.
        child1 = new DDNewComponentDislocateChild(mViewContext, this, mViewConfig);
        child1.setPicSize(bigPicWidth, bigPicHeight);
        child2 = new DDNewComponentDislocateChild(mViewContext, this, mViewConfig);
        child3 = new DDNewComponentDislocateChild(mViewContext, this, mViewConfig);
        child2.setPicSize(smallPicWidth, smallPicHeight);
        child3.setPicSize(smallPicWidth, smallPicHeight);
        // For styles 0, 2 and 4 the big tile fills first_parent and the small tiles share
        // second_parent; otherwise the two groups swap roles.
        if ((style == 0 || style == 2 || style == 4)) {
            first_parent.addView(child1.holder, getFullLayoutParams());
            second_parent.addView(child2.holder, getLayoutParams());
            second_parent.addView(child3.holder, getLayoutParams());
        } else {
            second_parent.addView(child1.holder, getFullLayoutParams());
            first_parent.addView(child2.holder, getLayoutParams());
            first_parent.addView(child3.holder, getLayoutParams());
        }
    }

    private void computeSize() {
        // Styles 0 and 1 place tiles side by side. A missing divider counts as height 0, and a
        // missing indexPic as whScale 0. Example: width 720, margins 20 and 20, divider 10, padding 0 gives
        // childWidth 670 and a big tile 335 wide. With whScale 1.2 it is 402 high, and each small
        // tile is 335 x 196, since (402 - 10) / 2 = 196.
        float dividerHeight = cmpCfg.divider != null ? cmpCfg.divider.height : 0;
        float whScale = cmpCfg.indexPic != null ? cmpCfg.indexPic.whScale : 0;
        if (style == 0 || style == 1) {
            float childWidth = getWidth() - cmpCfg.marginLeft - cmpCfg.marginRight - dividerHeight - cmpCfg.itemPaddingLeft - cmpCfg.itemPaddingRight;
            bigPicWidth = (int) (childWidth / 2f);
            bigPicHeight = (int) (bigPicWidth * whScale);
            smallPicWidth = bigPicWidth;
            smallPicHeight = (int) ((bigPicHeight - dividerHeight) / 2f);
        } else {
            // Styles 2 and up span the big tile across the full width and split that width between
            // the small tiles. Example: width 720, margins 20 and 20, padding 0, divider 10 and
            // whScale 0.5 give a 680 x 340 big tile and small tiles 335 x 340.
            bigPicWidth = getWidth() - cmpCfg.marginLeft - cmpCfg.marginRight - cmpCfg.itemPaddingLeft - cmpCfg.itemPaddingRight;
            bigPicHeight = (int) (bigPicWidth * whScale);
            smallPicWidth = (int) ((bigPicWidth - dividerHeight) / 2f);
            smallPicHeight = bigPicHeight;
        }
    }

    public void setLayoutId() {
        // Styles 0 and 1 use the first parent layout and all other styles use the second; the
        // child tiles use a different split, styles 0 to 3 against the rest.
        if (style == 0 || style == 1) {
            parentlayoutId = R.layout.cmp_parent_dislocate1;
        } else {
            parentlayoutId = R.layout.cmp_parent_dislocate2;
        }
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // Small tiles share their group with weight 1 each. In styles 0 and 1 they split its
        // height (height 0), otherwise its width (width 0), so the two get equal halves.
        if (style == 0 || style == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            return params;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            return params;
        }
    }

    private LinearLayout.LayoutParams getFullLayoutParams() {
        // The big tile takes its whole group in both directions.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }
}
