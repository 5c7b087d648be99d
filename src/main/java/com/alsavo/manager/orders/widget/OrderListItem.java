/*
 * Binds one order to a list row: buyer, status, creation time, order number, goods count, total,
 * express fee, first goods item and the action buttons. The constructor inflates the row layout
 * and wires the three buttons once. Each click passes the order last given to setData to the
 * listener set through setOnButtonClick, and does nothing if no listener is set. setData colours
 * the status and shows each action button only for its own status tag. It also resets views the
 * new order lacks, so a recycled row does not keep an earlier order's values.
 */
package com.alsavo.manager.orders.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.orders.R;
import com.alsavo.manager.orders.bean.GoodsBean;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.utils.CommonUtils;

public class OrderListItem extends BaseViewHolder {
    private TextView tvBuyerName;
    private TextView tvOrderStatus;
    private TextView tvOrderCreateTime;
    private TextView tvOrderNumber;
    private ImageView ivGoodsImage;
    private TextView tvGoodsSubject;
    private TextView tvGoodsSku;
    private TextView tvOrderGoodsNum;
    private TextView tvOrderTotalFee;
    private TextView tvOrderExpressFee;
    private Button btOrderConfirm;
    private Button btOrderDeliver;
    private Button btOrderCancel;

    /**
     * Set by setData and read by the click listeners at click time, so a click always reports the
     * order bound most recently.
     */
    private OrderDataBean currentOrder;

    /**
     * Each callback receives the order that was bound at click time as a plain Object, or null if
     * setData was last given null.
     */
    public interface OnButtonClick {
        void onConfirmClick(Object o);

        void onDeliverClick(Object o);
        void onCancelClick(Object o);
    }

    private OnButtonClick buttonClicker;

    public void setOnButtonClick(OnButtonClick mClicker) {
        buttonClicker = mClicker;
    }

    public OrderListItem(Context mContext) {
        super(mContext);
        // The inherited holder view must be set before the lookups below, which all search inside
        // it.
        holder = DDUIApplication.getView(mContext, R.layout.item_order_data);

        tvBuyerName = (TextView) holder.findViewById(R.id.order_buyer_name);
        tvOrderStatus = (TextView) holder.findViewById(R.id.order_status);
        tvOrderCreateTime = (TextView) holder.findViewById(R.id.order_create_time);
        tvOrderNumber = (TextView) holder.findViewById(R.id.order_number);

        ivGoodsImage = (ImageView) holder.findViewById(R.id.goods_image);
        tvGoodsSubject = (TextView) holder.findViewById(R.id.goods_subject_title);
        tvGoodsSku = (TextView) holder.findViewById(R.id.goods_sku_title);
        tvOrderGoodsNum = (TextView) holder.findViewById(R.id.order_goods_num);
        tvOrderTotalFee = (TextView) holder.findViewById(R.id.order_total_fee);
        tvOrderExpressFee = (TextView) holder.findViewById(R.id.order_express_fee);

        btOrderConfirm = (Button) holder.findViewById(R.id.bt_order_confirm);
        btOrderDeliver = (Button) holder.findViewById(R.id.bt_order_deliver);
        btOrderCancel = (Button) holder.findViewById(R.id.bt_order_cancel);

        btOrderConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClicker != null) {
                    buttonClicker.onConfirmClick(currentOrder);
                }
            }
        });

        btOrderDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClicker != null) {
                    buttonClicker.onDeliverClick(currentOrder);
                }
            }
        });

        btOrderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClicker != null) {
                    buttonClicker.onCancelClick(currentOrder);
                }
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        // A null order skips all view updates, so the row keeps its previous text while its
        // buttons now report null.
        currentOrder = (OrderDataBean) data;
        if (currentOrder != null) {
            tvBuyerName.setText(currentOrder.getBuyerName());
            tvOrderStatus.setText(currentOrder.getShowStatus());

            String status = currentOrder.getStatus();
            // TextUtils.equals accepts a null status, so an order without a status gets the normal
            // colour and, further down, has all three buttons hidden.
            if (TextUtils.equals(status, OrderDataBean.STATUS.SUCCESS.getTag())) {
                tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.order_status_complete));
            } else if (TextUtils.equals(status, OrderDataBean.STATUS.CLOSED.getTag())) {
                tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.order_status_close));
            } else {
                tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.order_status_normal));
            }

            String createTime = currentOrder.getCreateTime();
            // An empty create time clears the text, so a recycled view shows nothing from an
            // earlier order.
            if (!TextUtils.isEmpty(createTime)) {
                tvOrderCreateTime.setText(CommonUtils.converIso8601TimeAll(createTime));
            } else {
                tvOrderCreateTime.setText("");
            }

            tvOrderNumber.setText(currentOrder.getOrderNO());
            // 解析商品
            if (currentOrder.getTotalNum() > 0) {
                // The total count is substituted into the order_goods_num resource. An empty
                // result leaves the view's earlier text in place.
                String NumTxt = String.format(mContext.getString(R.string.order_goods_num), currentOrder.getTotalNum());
                if (!TextUtils.isEmpty(NumTxt)) {
                    tvOrderGoodsNum.setText(NumTxt);
                }
            } else {
                tvOrderGoodsNum.setText("");
            }

            tvOrderTotalFee.setText(String.valueOf(currentOrder.getTotal()));
            // The fee keeps its fraction, as the total above and the order detail show it: 0.5
            // shows as 0.5, and only a fee of 0 as free.
            float expressFee = currentOrder.getExpressFee();
            if (expressFee == 0) {
                tvOrderExpressFee.setText(mContext.getString(R.string.order_express_free));
            } else {
                // A non-zero fee is substituted into the order_express_fee resource.
                tvOrderExpressFee.setText(String.format(mContext.getString(R.string.order_express_fee), expressFee));
            }

            // The list row shows only the first goods item. With no goods, the image, subject and
            // SKU are cleared.
            if (currentOrder.getGoodsItemNum() > 0) {
                GoodsBean mGoods = currentOrder.getGoodsItem(0);
                if (mGoods != null) {
                    DDImage indexImg = mGoods.getIndexImg();
                    // A goods item without an index image passes an empty URL to the loader rather
                    // than null.
                    DDImageLoader.loadImage(mContext,
                            indexImg != null ? indexImg.getImageUrl() : "", ivGoodsImage);
                    // A null subject shows as empty text.
                    tvGoodsSubject.setText(mGoods.getSubject() != null ? mGoods.getSubject() : "");
                    tvGoodsSku.setText(mGoods.getSkuProperty());
                }
            } else {
                DDImageLoader.loadImage(mContext, "", ivGoodsImage);
                tvGoodsSubject.setText("");
                tvGoodsSku.setText("");
            }

            // 设置按钮是否隐藏
            if (TextUtils.equals(status, OrderDataBean.STATUS.PAID.getTag())) {
                btOrderDeliver.setVisibility(View.VISIBLE);
            } else {
                btOrderDeliver.setVisibility(View.GONE);
            }

            if (TextUtils.equals(status, OrderDataBean.STATUS.UNCONFIRMED.getTag())) {
                btOrderConfirm.setVisibility(View.VISIBLE);
            } else {
                btOrderConfirm.setVisibility(View.GONE);
            }

            if (TextUtils.equals(status, OrderDataBean.STATUS.UNPAID.getTag())) {
                btOrderCancel.setVisibility(View.VISIBLE);
            } else {
                btOrderCancel.setVisibility(View.GONE);
            }
        }
    }
}
