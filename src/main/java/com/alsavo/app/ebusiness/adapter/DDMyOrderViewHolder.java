/*
 * Binds one row of the order list: order number, status text and colour, the item total, and a
 * reusable set of commodity rows. Cancel and pay buttons are shown only for unpaid orders. A
 * single click listener sends row clicks to the order detail screen, sends cancel through a
 * confirm dialog to the close-order request, and sends pay either to a pay-way dialog or to
 * DDPayUtil.gotoPayPage, depending on the channels DDPayUtil reports. Closing an order and
 * dismissing the pay dialog are announced by posting DDMyOrderEvent on the default EventBus.
 * setData must run before any click, since every handler acts on the order it stores.
 */
package com.alsavo.app.ebusiness.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.event.DDMyOrderEvent;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.app.ebusiness.utils.DDEbJumpUtils;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDActivityUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.attribute.DDArray;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DDMyOrderViewHolder extends DDBaseViewHolder {
    @InjectByName
    private TextView eb_tv_my_order_commodity_order_no;
    @InjectByName
    private TextView eb_tv_my_order_pay_status;
    @InjectByName
    private LinearLayout eb_ll_my_order_commodity_info;
    @InjectByName
    private TextView eb_tv_my_order_commodity_total;
    @InjectByName
    private Button eb_btn_my_order_cancel;
    @InjectByName
    private Button eb_btn_my_order_pay;

    @InjectByName
    private View view_order_option;//取消支付按钮的父view

    /**
     * The order currently bound to this row. It is replaced on each setData and read by the click
     * handlers when they run.
     */
    private DDOrdersInfo mDDOrdersInfo;
    /**
     * Created lazily on the first balance-capable pay click, then reused for later pays from this
     * row.
     */
    private DDPayWayDialog mPayWayDialog;

    /**
     * The parent's context. It is cast to Activity when the pay dialog is built, so it must be an
     * Activity for that path.
     */
    private Context mContext;

    public DDMyOrderViewHolder(ViewGroup parent) {
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_rv_my_order_commodity_info, parent, false));
        // Injection must precede initListener, which calls methods on the injected buttons.
        Injection.init(this, itemView);
        mContext = parent.getContext();
        // mOnClickListener is a field initializer, and field initializers run before the
        // constructor body, so it is already set here.
        initListener();
    }

    private void initListener() {
        itemView.setOnClickListener(mOnClickListener);
        eb_btn_my_order_cancel.setOnClickListener(mOnClickListener);
        eb_btn_my_order_pay.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == eb_btn_my_order_cancel.getId()) {
                onCloseOrder();
            } else if (id == eb_btn_my_order_pay.getId()) {
                showPayWayDialog(mDDOrdersInfo);
            } else {
                // Any click that is not on the cancel or pay button is treated as a row click and
                // opens the order's detail screen.
                DDEbJumpUtils.goToOrderDetail(mContext, mDDOrdersInfo);
            }
        }

        private void onCloseOrder() {
            // The first listener does nothing. The second dismisses the dialog and closes whatever
            // order is bound when it is pressed.
            DDAlert.showAlertDialog(mContext,
                    mContext.getString(R.string.eb_tips_order_close_title),
                    mContext.getString(R.string.eb_tips_order_close_content),
                    mContext.getString(R.string.eb_tips_order_close_cancle),
                    mContext.getString(R.string.eb_tips_order_close_ok),
                    Gravity.CENTER,
                    dialog -> {},
                    dialog -> {
                        dialog.dismiss();
                        closeOrder(mDDOrdersInfo);
                    });
        }

        private void showPayWayDialog(DDOrdersInfo ordersInfo) {
            DDArray DDArray = DDPayUtil.getPayChannel(mContext, 0);
            // A null or empty channel list means no payment is offered, so the user gets a toast
            // and nothing opens.
            if (DDArray == null || DDArray.isEmpty()) {
                DDToast.showToast(mContext, R.string.eb_pay_no_support);
                return;
            }

            boolean isSupportAli = DDPayUtil.isSupportPayBalance(DDArray);
            // When DDPayUtil.isSupportPayBalance accepts the channels, the in-app dialog is used
            // and the second support check is skipped. If neither check passes, the click does
            // nothing.
            if (isSupportAli) {
                if (mPayWayDialog == null) {
                    mPayWayDialog = new DDPayWayDialog((Activity) mContext);
                    // The dismiss listener is attached only once, when the dialog is created. It
                    // posts a DDMyOrderEvent with event 2.
                    mPayWayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            DDMyOrderEvent event = new DDMyOrderEvent();
                            event.event = 2;
                            EventBus.getDefault().post(event);
                        }
                    });
                }
                // Pay info is set again before every show, so the reused dialog always reflects
                // the order passed in rather than the one it was created for.
                mPayWayDialog.setPayInfo(DDPayBean.convert(ordersInfo), DDArray, false);
                mPayWayDialog.show();
                return;
            }

            boolean isSupportYouzan = DDPayUtil.isSupportPayYouzan(DDArray);
            if (isSupportYouzan) {
                DDPayUtil.gotoPayPage(mContext, ordersInfo);
            }
        }

    };

    private void closeOrder(final DDOrdersInfo ordersInfo) {
        // Shows an empty-order toast and sends no request when there is no order.
        if (ordersInfo == null) {
            DDToast.showToast(mContext, R.string.eb_tips_order_commodity_order_empty);
            return;
        }
        DDOrderRest.closeOrders(ordersInfo, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                // The response can arrive after the screen has started finishing. In that case,
                // toasts and the event are skipped.
                if (DDActivityUtils.isActivityFinishing(mContext))
                    return;
                DDToast.showToast(mContext, R.string.eb_tips_order_close_success);
                // Marks the same DDOrdersInfo instance that the adapter's list holds, then posts a
                // DDMyOrderEvent with event 3.
                ordersInfo.setClosed();
                DDMyOrderEvent event = new DDMyOrderEvent();
                event.event = 3;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(NetCode err) {
                if (DDActivityUtils.isActivityFinishing(mContext))
                    return;
                // On failure the order object is left unchanged; the error is only logged and
                // reported by toast.
                MLog.log("closeOrder fail:" + err.msg);
                DDToast.showToast(mContext, R.string.eb_tips_order_close_fail);
            }
        });
    }

    public void setData(DDOrdersInfo ordersInfo) {
        mDDOrdersInfo = ordersInfo;
        // The order fields are set first, then the commodity rows are rebuilt for this order.
        setOrderData(ordersInfo);
        setCommodityData(ordersInfo);
    }

    /**
     * Reuses the child views of eb_ll_my_order_commodity_info across bindings instead of clearing
     * them. For example, with 3 existing children and an order of 2 items, children 0 and 1 are
     * reused and shown, and child 2 is hidden. An order of 4 items reuses all 3 and inflates and
     * adds one more.
     */
    private void setCommodityData(DDOrdersInfo ordersInfo) {
        List<DDCommodityInfo> commodityInfoList = ordersInfo.getItems();
        if (commodityInfoList != null) {
            for (int i = 0; i < commodityInfoList.size(); i++) {
                DDCommodityInfo commodityInfo = commodityInfoList.get(i);

                DDMyOrderCommodityViewHolder commodityViewHolder;
                if (i < eb_ll_my_order_commodity_info.getChildCount()) {
                    View childAt = eb_ll_my_order_commodity_info.getChildAt(i);
                    childAt.setVisibility(View.VISIBLE);
                    // The cast relies on every child added here carrying its
                    // DDMyOrderCommodityViewHolder as its tag.
                    commodityViewHolder = (DDMyOrderCommodityViewHolder) childAt.getTag();
                } else {
                    commodityViewHolder = new DDMyOrderCommodityViewHolder(
                            LayoutInflater.from(itemView.getContext())
                                    .inflate(R.layout.eb_inner_common_commodity_info, eb_ll_my_order_commodity_info, false));
                    eb_ll_my_order_commodity_info.addView(commodityViewHolder.itemView);
                }
                commodityViewHolder.setCommodityData(commodityInfo);
            }
        }
        // Children beyond this order's item count are left over from an earlier, larger order, so
        // they are set GONE rather than removed.
        int size = eb_ll_my_order_commodity_info.getChildCount();
        if (size > commodityInfoList.size()) {
            for (int i = commodityInfoList.size(); i < size; i++) {
                eb_ll_my_order_commodity_info.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    private void setOrderData(DDOrdersInfo ordersInfo) {
        eb_tv_my_order_commodity_order_no.setText(mContext.getString(R.string.eb_my_order_commodity_order_no, ordersInfo.order_no));
        // Both the label and the colour come from the order status, as resource ids resolved
        // through the context.
        eb_tv_my_order_pay_status.setText(ordersInfo.getOrderStatus().getStatusRes());
        eb_tv_my_order_pay_status.setTextColor(mContext.getResources().getColor(ordersInfo.getOrderStatus().getColorRes()));
        // Formats the item count, the configured currency symbol and the total to two decimals
        // into one string.
        eb_tv_my_order_commodity_total.setText(
                itemView.getContext().getString(
                        R.string.eb_my_order_commodity_total,
                        ordersInfo.items.size(),
                        DDConfig.getCurrencySymbol(),
                        DDUtil.getTwoDecimalFormat(ordersInfo.total)
                )
        );

        // The option bar is set explicitly in both branches, because a recycled row may still show
        // the state of its previous order.
        if (ordersInfo.getOrderStatus().isUnPaid()) {
            view_order_option.setVisibility(View.VISIBLE);
        } else {
            view_order_option.setVisibility(View.GONE);
        }
    }
}
