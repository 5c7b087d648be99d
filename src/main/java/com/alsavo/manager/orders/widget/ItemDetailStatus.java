/*
 * Shows an order's status banner. setData writes the bean's display text, then picks a background
 * color from its raw status tag: the complete color for SUCCESS, the close color for CLOSED and
 * the normal color for anything else.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.OrderDataBean;

public class ItemDetailStatus extends BaseViewHolder {

    private TextView order_status;

    public ItemDetailStatus(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.order_detail_status);
        order_status = (TextView) holder.findViewById(R.id.order_status);
    }

    @Override
    public void setData(int position, Object data) {
        if (data != null) {
            OrderDataBean orderDataBean = (OrderDataBean) data;
            // The shown text comes from getShowStatus, but the color is chosen from getStatus, so
            // the two values are read independently.
            order_status.setText(orderDataBean.getShowStatus());
            String status = orderDataBean.getStatus();
            // TextUtils.equals accepts null, so a null status falls through to the normal color.
            // Every branch sets a color, so a rebound view never keeps the previous order's color.
            if (TextUtils.equals(status, OrderDataBean.STATUS.SUCCESS.getTag())) {
                order_status.setBackgroundColor(ContextCompat.getColor(mContext, R.color.detail_status_complete));
            } else if (TextUtils.equals(status, OrderDataBean.STATUS.CLOSED.getTag())) {
                order_status.setBackgroundColor(ContextCompat.getColor(mContext, R.color.detail_status_close));
            } else {
                order_status.setBackgroundColor(ContextCompat.getColor(mContext, R.color.detail_status_normal));
            }
        }
    }
}
