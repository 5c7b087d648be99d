/*
 * Component that shows a commodity's promotions as a vertical list. getView builds a RecyclerView
 * with a CardAdapter styled from DDPromoteCardStyle. setData takes the commodity id from the bound
 * bean, and loadData fetches that commodity's promotions over REST, replacing the adapter's rows
 * on success. getView must have run before a fetch succeeds, since the success callback uses
 * mCardAdapter.
 */
package com.alsavo.cmp.promotecard;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.rest.DDCommodityRest;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.recyclerview.decoration.HorizontalDividerItemDecoration;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.utils.DDMarginsAdapter;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;

public class DDPromoteCardComponent extends DDViewCmp {

    private CardAdapter mCardAdapter;

    public DDPromoteCardComponent(DDViewContext ddViewContext, DDViewGroup viewParent, DDPromoteCardStyle viewConfig) {
        super(ddViewContext, viewParent, viewConfig);
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }

    @Override
    public View getView() {
        DDPromoteCardStyle promoteCardStyle = (DDPromoteCardStyle) mViewConfig;
        RecyclerView rv = new RecyclerView(mContext);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Each getView call creates a new adapter and overwrites the field, so loaded data goes to
        // the most recently built list.
        mCardAdapter = new CardAdapter(mContext);

        mCardAdapter.setTitleTextSize(promoteCardStyle.titleTextSize);
        mCardAdapter.setTitleTextColor(promoteCardStyle.titleTextColor.getColor());

        mCardAdapter.setTabCornerRadius(promoteCardStyle.tabCornerRadius);
        mCardAdapter.setTabBorderWidth(promoteCardStyle.tabBorderWidth);
        mCardAdapter.setTabBorderColor(promoteCardStyle.tabBorderColor.getColor());

        mCardAdapter.setCouponFillColor(promoteCardStyle.couponFillColor.getColor());
        mCardAdapter.setReachDiscountFillColor(promoteCardStyle.reachDiscountFillColor.getColor());

        rv.setAdapter(mCardAdapter);

        // Draws a 1-unit light grey line under every row; showLastDivider adds one after the final
        // row as well.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.parseColor("#dbdbdb"))
                .showLastDivider()
                .size(1)
                .build());

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        // Outer margins come from the style's item margin and are applied to the list as a whole.
        DDMarginsAdapter.toLayoutParams(layoutParams, promoteCardStyle.getItemMargin());
        rv.setLayoutParams(layoutParams);

        return rv;
    }

    private void loadData(String commodityId) {
        DDCommodityRest.getPromotions(commodityId, new ArrayRCB<DDPromotion>() {
            @Override
            public void onSuccess(ArrayList<DDPromotion> ddPromotions) {
                // The adapter only rebuilds its lists, so the change notification that follows is
                // needed for the rows to redraw.
                mCardAdapter.replaceData(ddPromotions);
                mCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetCode netCode) {

            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        // Null or non-bean data is ignored and no request is made.
        if (null == data || !(data instanceof DDComponentBean)) {
            return;
        }

        loadData(((DDComponentBean) data).getItem().id);
    }
}
