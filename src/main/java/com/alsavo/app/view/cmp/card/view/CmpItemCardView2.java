/*
 * Builds a card item from the cmp_item_card_2 layout and binds its named view fields by injection
 * after inflating. It also lets the card show or hide the item's divider, colouring and sizing it
 * from the divider settings of the item style's mapped component config.
 */
package com.alsavo.app.view.cmp.card.view;

import android.widget.LinearLayout;

import com.alsavo.app.view.cmp.card.R;
import com.alsavo.app.view.cmp.card.style.DDCmpItemCardStyle;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDListDividerView;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDDivider;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.listui.base.DDBaseItemView;
import com.alsavo.view.DDViewGroup;

/**
 * A card's item below the top one: picture beside the title, in the item's own title style.
 */
public class CmpItemCardView2 extends DDBaseItemView {
    /**
     * Set by Injection.init2 in inflateView; it stays null if the injection finds no view for it,
     * which setDividerVisible checks.
     */
    @InjectByName
    protected DDListDividerView item_divider;

    private DDCmpItemCardStyle mStyle;

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.cmp_item_card_2};
    }

    public CmpItemCardView2(DDViewContext viewContext, DDViewGroup parent, DDCmpItemCardStyle styleParams) {
        super(viewContext, parent, styleParams);
    }

    @Override
    public void inflateView() {
        // componentItemStyle is cast to the card style here, so a style of any other type throws
        // ClassCastException when the view inflates.
        mStyle = (DDCmpItemCardStyle) componentItemStyle;
        setContentView(R.layout.cmp_item_card_2);
        // Must follow setContentView, since injection looks the fields up in the view just
        // inflated.
        Injection.init2(this, view);
    }

    @Override
    protected boolean isNeedItemRootMargin() {
        return false;
    }

    /** Same divider rules as the top item (CmpItemCardView1). */
    public void setDividerVisible(int visibility) {
        if (item_divider != null) {
            item_divider.setVisibility(visibility);
            // The mapped config is built again on each call. Visibility is set first, so a divider
            // with no bg keeps its layout's colour and size.
            DDDivider divider = mStyle.getMappingComponentCfg(mContext).divider;
            if (divider.bg != null) {
                item_divider.setBackgroundColor(divider.bg.getColor());
                // divider.height is cast to int, which drops any fraction: a height of 1.5 gives
                // 1.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) divider.height);
                params.leftMargin = divider.marginLeft;
                params.rightMargin = divider.marginRight;
                item_divider.setLayoutParams(params);
            }
        }
    }
}
