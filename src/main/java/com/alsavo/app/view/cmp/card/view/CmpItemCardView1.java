/*
 * Renders the leading card of an item-card group. DDComponentItemCard creates it for position 0
 * when isIndexPicVisiable is true or there is only one entry. inflateView caches the style and
 * inflates the layout. initTitle then styles or hides tv_title from that style, and
 * setDividerVisible sizes and colours the horizontal divider below the card from the mapped
 * component config.
 */
package com.alsavo.app.view.cmp.card.view;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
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

public class CmpItemCardView1 extends DDBaseItemView {
    @InjectByName
    protected DDListDividerView item_divider;

    /**
     * Typed copy of componentItemStyle, set in inflateView; the title, divider and setTitle code
     * all read it.
     */
    private DDCmpItemCardStyle mStyle;

    @Override
    protected int[] addLayoutsArray() {
        return new int[]{R.layout.cmp_item_card_1};
    }

    public CmpItemCardView1(DDViewContext viewContext, DDViewGroup parent, DDCmpItemCardStyle styleParams) {
        super(viewContext, parent, styleParams);
    }

    @Override
    public void inflateView() {
        mStyle = (DDCmpItemCardStyle) componentItemStyle;
        setContentView(R.layout.cmp_item_card_1);
        // Runs after setContentView; item_divider, marked @InjectByName, may stay null, and
        // setDividerVisible checks for that before using it.
        Injection.init2(this, view);
    }

    @Override
    public void initTitle() {
        if (tv_title != null) {
            // A null style is treated like an invisible title, so the text view is hidden in
            // either case.
            if (mStyle != null && mStyle.isTitleVisiable) {
                tv_title.setTextSizeSp(mStyle.cardTitleTextSize);
                tv_title.setTextColor(mStyle.cardTitleTextColor);
                tv_title.setTextLine(mStyle.cardTitleLineNum);
                tv_title.setEllipsizeEnd();
                tv_title.setIncludeFontPadding();
                tv_title.setLineSpacing(mStyle.getCardTitleLineSpace());
                tv_title.setPadding(mStyle.getTitlePadding());
                tv_title.setMargin(mStyle.getTitleMargin());
                tv_title.setTextAlign(mStyle.cardTitleTextAlignment);
                tv_title.setBold(mStyle.cardTitleTextIsBold);

                if (mStyle.titleShadowEffect) {
                    tv_title.setShadow(
                            mStyle.titleShadowColor, mStyle.getTitleShadowRadius(), mStyle.getTitleHOffset(), mStyle.getTitleVOffset(), mStyle.titleShadowDirection);
                }

                // The single GradientDrawable is registered under an empty state set, which
                // matches every state, so the background is the same pressed, focused or idle;
                // with no cardTitleTextBgColor it has no fill colour set.
                StateListDrawable drawable = new StateListDrawable();
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (mStyle.cardTitleTextBgColor != null)
                    gradientDrawable.setColor(mStyle.cardTitleTextBgColor.getColor());
                drawable.addState(new int[]{}, gradientDrawable);
                tv_title.setBackgroundDrawable(drawable);

                // Click handling is attached only to a visible title, after all styling is
                // applied.
                setTitleEvent(tv_title);
            } else {
                tv_title.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isNeedItemRootMargin() {
        // Opts this card out of the item root margin; DDComponentItemCard sets the outer spacing
        // through the style's item margin instead.
        return false;
    }

    public void setDividerVisible(int visibility) {
        if (item_divider != null) {
            item_divider.setVisibility(visibility);
            // Visibility is applied first whatever the config holds; size, colour and side margins
            // change only when the mapped divider has a background colour.
            DDComponentCfg componentCfg = mStyle.getMappingComponentCfg(mContext);
            DDDivider divider = componentCfg.divider;
            if (item_divider != null && divider.bg != null) {
                item_divider.setBackgroundColor(divider.bg.getColor());
                // The divider's height is cast to int, so a fractional value such as 1.5 becomes
                // 1.
                item_divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) divider.height));
                // The params set on the line above are fetched back and their side margins edited
                // in place.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item_divider.getLayoutParams();
                params.leftMargin = divider.marginLeft;
                params.rightMargin = divider.marginRight;
            }
        }
    }

    @Override
    public void setData(int position, Object data) {
        // Binding is left entirely to the base class; this card adds no data handling of its own.
        super.setData(position, data);
    }

    @Override
    public void setTitle(String title) {
        // Text is set only while the style marks the title visible, so a hidden title keeps its
        // earlier value; the fill colour comes from cardTitleTextFillColor.
        if (tv_title != null && mStyle.isTitleVisiable) {
            tv_title.setValue(title, mStyle.cardTitleTextFillColor);
        }
    }
}
