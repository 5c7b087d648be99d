/*
 * Fills the price summary of an order detail. The constructor inflates order_detail_price and
 * caches three text views. setData casts its data to OrderDataBean and writes the original total,
 * the paid total and the express fee, each through the order_price_tag format resource.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.OrderDataBean;

public class ItemDetailPrice extends BaseViewHolder {

    private TextView price_ori_total;
    private TextView order_express_fee;
    private TextView price_paid_total;

    public ItemDetailPrice(Context context) {
        super(context);
        holder = DDUIApplication.getView(context, R.layout.order_detail_price);

        price_ori_total = (TextView) holder.findViewById(R.id.price_ori_total);
        order_express_fee = (TextView) holder.findViewById(R.id.order_express_fee);
        price_paid_total = (TextView) holder.findViewById(R.id.price_paid_total);
    }

    @Override
    public void setData(int position, Object data) {
        // Null data leaves the previous texts in place. A non-OrderDataBean argument fails the
        // cast below.
        if (data != null) {
            String priceTag = mContext.getString(R.string.order_price_tag);
            OrderDataBean orderDataBean = (OrderDataBean) data;
            // The original total comes from getOriginTotal, while the paid total on the next line
            // comes from getTotal.
            price_ori_total.setText(String.format(priceTag,
                        String.valueOf(orderDataBean.getOriginTotal())));
            price_paid_total.setText(String.format(priceTag,
                        String.valueOf(orderDataBean.getTotal())));
            order_express_fee.setText(String.format(priceTag,
                        String.valueOf(orderDataBean.getExpressFee())));
        }
    }
}
