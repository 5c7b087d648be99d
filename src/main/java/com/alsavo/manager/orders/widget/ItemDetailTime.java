/*
 * Renders an order's number and its timestamps. setData writes the number and the converted
 * creation time. It then chooses by status tag whether to pass the pay, delivery and success
 * times, or null, to three show helpers. Each helper shows its row with the time converted by
 * CommonUtils.converIso8601TimeAll when the text is non-empty, and hides the whole row otherwise.
 * So a row appears only when the status allows it and the bean actually holds that time.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.utils.CommonUtils;

/**
 * @类说明：订单时间类
 */
public class ItemDetailTime extends BaseViewHolder {

    /**
     * Each optional time has a LinearLayout row holding its label and value; only the row's
     * visibility is toggled, while the TextView only receives text.
     */
    private TextView order_number;
    private TextView order_create_time;
    private LinearLayout paid_time_layout;
    private TextView order_paid_time;
    private LinearLayout deliver_time_layout;
    private TextView order_deliver_time;
    private LinearLayout complete_time_layout;
    private TextView order_complete_time;


    public ItemDetailTime(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.order_detail_time);
        order_number = (TextView) holder.findViewById(R.id.order_number);
        order_create_time = (TextView) holder.findViewById(R.id.order_create_time);

        paid_time_layout = (LinearLayout) holder.findViewById(R.id.paid_time_layout);
        order_paid_time = (TextView) holder.findViewById(R.id.order_paid_time);
        deliver_time_layout = (LinearLayout) holder.findViewById(R.id.deliver_time_layout);
        order_deliver_time = (TextView) holder.findViewById(R.id.order_deliver_time);
        complete_time_layout = (LinearLayout) holder.findViewById(R.id.complete_time_layout);
        order_complete_time = (TextView) holder.findViewById(R.id.order_complete_time);
    }

    @Override
    public void setData(int position, Object data) {
        if (data != null) {
            // A non-OrderDataBean argument fails this cast; null data leaves the previous values
            // on screen.
            OrderDataBean orderDataBean = (OrderDataBean) data;
            order_number.setText(orderDataBean.getOrderNO());
            // The creation time is converted unconditionally, unlike the three optional times,
            // which are checked for emptiness first.
            order_create_time.setText(CommonUtils.converIso8601TimeAll(orderDataBean.getCreateTime()));

            // 其他状态不显示支付、发货、完成时间
            String orderStatus = orderDataBean.getStatus();
            // Like the status banner, this uses TextUtils.equals, so getStatus() may be null
            // here. The branches are cumulative. Success shows completed, delivered and paid
            // times. Delivery hides completed. Paid hides completed and delivered.
            if (TextUtils.equals(orderStatus, OrderDataBean.STATUS.SUCCESS.getTag())) {
                showCompleteTime(orderDataBean.getSuccessTime());
                showDeliverTime(orderDataBean.getDeliveryTime());
                showPaidTime(orderDataBean.getPayTime());
            } else if (TextUtils.equals(orderStatus, OrderDataBean.STATUS.DELIVERY.getTag())) {
                // Passing null goes down the same path as an empty string and hides the row.
                showCompleteTime(null);
                showDeliverTime(orderDataBean.getDeliveryTime());
                showPaidTime(orderDataBean.getPayTime());
            } else if (TextUtils.equals(orderStatus, OrderDataBean.STATUS.PAID.getTag())) {
                showCompleteTime(null);
                showDeliverTime(null);
                showPaidTime(orderDataBean.getPayTime());
            } else {
                // Any other status, including null or an unknown tag, hides all three optional
                // rows.
                showCompleteTime(null);
                showDeliverTime(null);
                showPaidTime(null);
            }
        }
    }

    /**
     * When the row is hidden its TextView keeps the old text; only the layout's visibility
     * changes. The deliver and paid helpers below follow the same pattern.
     */
    private void showCompleteTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            complete_time_layout.setVisibility(View.VISIBLE);
            order_complete_time.setText(CommonUtils.converIso8601TimeAll(time));
        } else {
            complete_time_layout.setVisibility(View.GONE);
        }
    }

    private void showDeliverTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            deliver_time_layout.setVisibility(View.VISIBLE);
            order_deliver_time.setText(CommonUtils.converIso8601TimeAll(time));
        } else {
            deliver_time_layout.setVisibility(View.GONE);
        }
    }

    private void showPaidTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            paid_time_layout.setVisibility(View.VISIBLE);
            order_paid_time.setText(CommonUtils.converIso8601TimeAll(time));
        } else {
            paid_time_layout.setVisibility(View.GONE);
        }
    }

}
