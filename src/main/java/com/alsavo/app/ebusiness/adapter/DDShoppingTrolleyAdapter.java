/*
 * Shows a shopping trolley in a RecyclerView: one row per trolley bean, then, only if the
 * invalid-commodity list has items, a title row followed by one row per invalid commodity.
 * getItemCount, getItemViewType and onBindViewHolder share one position layout. Positions below
 * the store count are store rows, the position equal to it is the title, and later positions map
 * into the invalid list. Both lists are held by reference and read afresh on each call.
 */
package com.alsavo.app.ebusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDShoppingTrolleyBean;
import com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley.DDSTCommodityViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley.DDSTInvalidCommodityTitleViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.shoppingtrolley.DDSTStoreCommodityViewHolder;

import java.util.List;

public class DDShoppingTrolleyAdapter extends RecyclerView.Adapter {
    private static final int TYPE_STORY_COMMODITY = 0;// 表示按照商家来展示，该商家的商品
    private static final int TYPE_INVALID_TITLE = 1;// 失效宝贝title的显示
    private static final int TYPE_COMMODITY = 2;// 商品显示
    private static final int COUNT_VIEW_TYPE = 3;// 有几种样式，即item的样式类型
    /**
     * Trolley beans, one store row each, always placed before the invalid section.
     */
    private List<DDShoppingTrolleyBean> mShoppingTrolleyBeanList;
    /**
     * Invalid commodities shown after the title row; when empty, neither the title nor these rows
     * appear.
     */
    private List<DDCommodityInfo> mCommodityInfoInvalidList;

    public DDShoppingTrolleyAdapter(List<DDShoppingTrolleyBean> shoppingTrolleyBeanList,
                                    List<DDCommodityInfo> commodityInfoInvalidList) {
        this.mShoppingTrolleyBeanList = shoppingTrolleyBeanList;
        this.mCommodityInfoInvalidList = commodityInfoInvalidList;
    }

    @Override
    public int getItemCount() {
        int number = 0;
        number += mShoppingTrolleyBeanList.size();
        // For example, 3 stores and 2 invalid items give 3 + 1 + 2 = 6 rows, while 3 stores and no
        // invalid items give just 3.
        if (!mCommodityInfoInvalidList.isEmpty()) {// 加上失效产品的数目
            number += 1 + mCommodityInfoInvalidList.size();
        }
        return number;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types reaching here come from getItemViewType, which only returns these three
        // values.
        switch (viewType) {
            case TYPE_STORY_COMMODITY:
                return new DDSTStoreCommodityViewHolder(parent);
            case TYPE_INVALID_TITLE:
                return new DDSTInvalidCommodityTitleViewHolder(parent);
            case TYPE_COMMODITY:
                return new DDSTCommodityViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The title holder takes no data, so only the store and commodity holders are bound.
        if (holder instanceof DDSTStoreCommodityViewHolder) {
            DDSTStoreCommodityViewHolder tempHolder = (DDSTStoreCommodityViewHolder) holder;
            tempHolder.setShoppingTrolleyBean(mShoppingTrolleyBeanList.get(position));
        } else if (holder instanceof DDSTInvalidCommodityTitleViewHolder) {

        } else if (holder instanceof DDSTCommodityViewHolder) {
            DDSTCommodityViewHolder tempHolder = (DDSTCommodityViewHolder) holder;
            // Skips the store rows and the title: with 3 stores, position 4 maps to invalid index
            // 4 - 3 - 1 = 0.
            tempHolder.setCommodityInfo(mCommodityInfoInvalidList.get(position - mShoppingTrolleyBeanList.size() - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int storeSize = mShoppingTrolleyBeanList.size();
        // The order of these checks must match getItemCount: stores first, then exactly one title
        // at index storeSize.
        if (position < storeSize) {
            return TYPE_STORY_COMMODITY;
        } else if (position == storeSize) {
            return TYPE_INVALID_TITLE;
        } else {
            return TYPE_COMMODITY;
        }
    }
}
