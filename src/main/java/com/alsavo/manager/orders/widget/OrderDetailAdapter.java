/*
 * Shows one order's detail as a single list with a status row, an address row, one row per goods
 * item, then a price row and a time row. The order is the first element of the inherited items
 * list. getItemCount and appendData cache it in orderDetail, which getItemViewType and getItem
 * then read to place the goods rows. Status, address, price and time rows all receive the whole
 * order as their item, while each goods row receives its own goods entry.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.orders.bean.OrderDataBean;

import java.util.List;

public class OrderDetailAdapter extends CustomRvAdapter {
    private Context mContext;

    private static final int TYPE_STATUS = 0;
    private static final int TYPE_ADDRESS = 1;
    private static final int TYPE_GOODS = 2;
    private static final int TYPE_PRICE = 3;
    private static final int TYPE_TIME = 4;

    /**
     * Rows before the first goods row: status and address.
     */
    private static final int ITEM_HEADER_COUNT = 2;
    /**
     * Rows other than goods: status, address, price and time.
     */
    private static final int OTHER_ITEM_COUNT = 4;

    private int goodsCount;
    private OrderDataBean orderDetail;

    public OrderDetailAdapter(Context context, CustomRViewDelegate mDelegate) {
        super(mDelegate);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // With orderDetail still null, every position past 1 falls through to TYPE_GOODS.
        if (position == 0) {
            return TYPE_STATUS;
        } else if (position == 1) {
            return TYPE_ADDRESS;
        } else if (position > 1 && orderDetail != null
                && position >= ITEM_HEADER_COUNT + orderDetail.getGoodsItemNum()) {
            // With 3 goods items, positions 2 to 4 are goods, position 5 is price and position 6
            // is time, for a count of 7. With no goods, position 2 is price and position 3 is
            // time.
            if (position == ITEM_HEADER_COUNT + orderDetail.getGoodsItemNum()) {
                return TYPE_PRICE;
            } else {
                return TYPE_TIME;
            }
        }
        return TYPE_GOODS;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (items != null && items.size() > 0) {
            // This also refreshes the cached order, so later getItemViewType calls see the current
            // goods count.
            orderDetail = (OrderDataBean) items.get(0);
            itemCount = orderDetail.getGoodsItemNum() + OTHER_ITEM_COUNT;
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        int ret = getItemViewType(position);
        if (ret == TYPE_GOODS) {
            if (orderDetail != null && orderDetail.getGoodsItemNum() > 0) {
                // Maps a list position to a goods index: position 2 gives goods item 0.
                return orderDetail.getGoodsItem(position - ITEM_HEADER_COUNT);
            }
        } else {
            return orderDetail;
        }
        return null;
    }

    @Override
    public CustomRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case TYPE_STATUS:
                baseViewHolder = new ItemDetailStatus(mContext);
                break;

            case TYPE_ADDRESS:
                baseViewHolder = new ItemDetailAddress(mContext);
                break;
            case TYPE_PRICE:
                baseViewHolder = new ItemDetailPrice(mContext);
                break;

            case TYPE_TIME:
                baseViewHolder = new ItemDetailTime(mContext);
                break;

            case TYPE_GOODS:
                baseViewHolder = new ItemDetailGoods(mContext);
                break;

            // An unknown type falls back to a goods row, as getItemViewType does.
            default:
                baseViewHolder = new ItemDetailGoods(mContext);
                break;
        }


        return CustomRViewHolder.createViewHolder(baseViewHolder);
    }

    @Override
    public void appendData(List<?> data, boolean canLoadMore) {
        super.appendData(data, canLoadMore);
        if (items != null && items.size() > 0) {
            orderDetail = (OrderDataBean) items.get(0);
        }
    }

    @Override
    public synchronized void clearData() {
        super.clearData();
        // Leaves no stale order for getItemViewType until data is appended again.
        orderDetail = null;
    }
}
