/*
 * Shows one shop order's details and lets the user act on it according to its status. initData
 * takes the order from the host activity's intent and setOrderInfo renders it. setOrderInfo fills
 * in the address, item rows, amounts and logistics, then picks which action buttons, action bar
 * and countdown to show. onResume and the pay dialog's dismissal fetch the order again through
 * getOrderInfo, which replaces mDDOrdersInfo and renders again. Cancel, delete and receive each
 * ask for confirmation in an alert, call DDOrderRest, then on success update the shown order and
 * broadcast it under "order_info". Unpaid orders run one MyCountDownTimer that writes the
 * remaining time into the hour, minute and second views.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDExpress;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the action buttons and the logistics panel share one onClick
 * that branches on view id; only the customer-service button has a listener of its own.
 */
public class OrderDetailFragment extends DDEBBaseFragment implements View.OnClickListener {
    /**
     * The order currently shown. initData sets it from the intent, getOrderInfo replaces it with
     * the server copy, and closeOrder and receiveOrder change it in place. It stays null until
     * initData finds an order, which is why onResume and the dismiss listener check it.
     */
    private DDOrdersInfo mDDOrdersInfo;

    private TextView eb_tv_common_address_name;

    private TextView eb_tv_common_address_phone;

    private TextView eb_tv_common_address;

    private TextView eb_tv_order_detail_status;

    /**
     * Holds one inflated row per order item; setOrderInfo empties and refills it on every render.
     */
    private ViewGroup eb_ll_order_detail_commoditys;

    private TextView eb_order_delail_price_all_value;

    private Button eb_btn_order_detail_customer;

    private TextView eb_tv_order_detail_info_no;

    private TextView eb_tv_order_detail_order_time;

    private TextView eb_tv_express_number;

    private TextView eb_tv_company_name;

    private Button eb_btn_order_detail_action_cancel;

    private Button eb_btn_order_detail_action_delete;

    private Button eb_btn_order_detail_action_refund;

    private Button eb_btn_order_detail_action_evaluate;

    private Button eb_btn_order_detail_action_pay;

    private Button eb_btn_order_detail_action_receive;

    private Button eb_btn_order_detail_action_logistics;

    /**
     * Bar holding the action buttons; each status branch in setOrderInfo shows or hides it as a
     * whole, separate from the single buttons.
     */
    private View view_order_detail_action;

    private TextView eb_order_delail_freight_value;

    private TextView eb_order_delail_perferential_value;

    private TextView eb_tv_order_detail_buyer_message;

    private TextView tv_limited_hour;

    private TextView tv_limited_minutes;

    private TextView tv_limited_seconds;

    /**
     * Countdown row; only the unpaid branch makes it visible.
     */
    private View v_time_limited;

    /**
     * Address block; hidden when the order has no address or the address reports isEmpty().
     */
    private View eb_ll_common_address_exact;

    /**
     * Logistics panel: it shows the courier number and company and also opens tracking when
     * tapped.
     */
    private View eb_view_common_logistics;

    /**
     * Built on first use in showPayWayDialog and then reused, so its dismiss listener is attached
     * only once.
     */
    private DDPayWayDialog mPayWayDialog;

    /**
     * At most one timer is alive: setTimeLimited cancels the old one before starting a new one,
     * and onDestroy cancels the last.
     */
    private MyCountDownTimer mCountDownTimer;

    @Override
    protected int setContentView() {
        return R.layout.eb_fragment_order_detail;
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {

    }

    /**
     * Fetches the order again each time the fragment resumes, so returning from payment or comment
     * screens shows the server's current status. The check skips the fetch while no order has been
     * loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDDOrdersInfo != null) {
            getOrderInfo(mDDOrdersInfo.order_no);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onTick no longer writes into the views of a destroyed fragment; the
        // inner timer also holds a reference to this fragment.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.eb_order_detail_title));
    }

    @Override
    protected void initView() {
        // Stores every view that later code reads. setOrderInfo and setLogisticsInfo use these
        // fields without null checks, so they can only run after this method.
        eb_tv_common_address_name = (TextView) findViewById(R.id.eb_tv_common_address_name);
        eb_tv_common_address_phone = (TextView) findViewById(R.id.eb_tv_common_address_phone);
        eb_tv_common_address = (TextView) findViewById(R.id.eb_tv_common_address);
        eb_tv_order_detail_status = (TextView) findViewById(R.id.eb_tv_order_detail_status);
        eb_ll_order_detail_commoditys = (ViewGroup) findViewById(R.id.eb_ll_order_detail_commoditys);
        eb_order_delail_price_all_value = (TextView) findViewById(R.id.eb_order_delail_price_all_value);
        eb_btn_order_detail_customer = (Button) findViewById(R.id.eb_btn_order_detail_customer);
        eb_tv_order_detail_info_no = (TextView) findViewById(R.id.eb_tv_order_detail_info_no);
        eb_tv_order_detail_order_time = (TextView) findViewById(R.id.eb_tv_order_detail_order_time);
        eb_view_common_logistics = findViewById(R.id.eb_view_common_logistics);
        eb_tv_express_number = (TextView) findViewById(R.id.eb_tv_express_number);
        eb_tv_company_name = (TextView) findViewById(R.id.eb_tv_company_name);
        eb_ll_common_address_exact = findViewById(R.id.eb_ll_common_address_exact);
        eb_btn_order_detail_action_cancel = (Button) findViewById(R.id.eb_btn_order_detail_action_cancel);
        eb_btn_order_detail_action_delete = (Button) findViewById(R.id.eb_btn_order_detail_action_delete);
        eb_btn_order_detail_action_refund = (Button) findViewById(R.id.eb_btn_order_detail_action_refund);
        eb_btn_order_detail_action_evaluate = (Button) findViewById(R.id.eb_btn_order_detail_action_evaluate);
        eb_btn_order_detail_action_pay = (Button) findViewById(R.id.eb_btn_order_detail_action_pay);
        eb_btn_order_detail_action_receive = (Button) findViewById(R.id.eb_btn_order_detail_action_receive);
        eb_tv_order_detail_buyer_message = (TextView) findViewById(R.id.eb_tv_order_detail_buyer_message);
        eb_btn_order_detail_action_logistics = (Button) findViewById(R.id.eb_btn_order_detail_action_logistics);
        view_order_detail_action = findViewById(R.id.view_order_detail_action);
        eb_order_delail_freight_value = (TextView) findViewById(R.id.eb_order_delail_freight_value);
        eb_order_delail_perferential_value = (TextView) findViewById(R.id.eb_order_delail_perferential_value);
        v_time_limited = findViewById(R.id.v_time_limited);
        tv_limited_hour = (TextView) findViewById(R.id.tv_limited_hour);
        tv_limited_minutes = (TextView) findViewById(R.id.tv_limited_minutes);
        tv_limited_seconds = (TextView) findViewById(R.id.tv_limited_seconds);

    }

    @Override
    protected void initData() {
        // The launching screen passes the order as a Serializable under "order_info"; the same key
        // is used when opening the comment screen and in every broadcast below.
        DDOrdersInfo ddOrdersInfo = (DDOrdersInfo) getActivity().getIntent().getSerializableExtra(
                "order_info");
        // With no order there is nothing to show. The host activity is finished and the method
        // returns before setOrderInfo could use a null order.
        if (ddOrdersInfo == null) {
            getActivity().finish();
            return;
        }
        mDDOrdersInfo = ddOrdersInfo;
        // First render uses the copy from the intent; onResume then replaces it with the server's
        // copy.
        setOrderInfo(mDDOrdersInfo);

    }

    @Override
    protected void initListener() {
        // This button is wired separately and does not go through onClick.
        eb_btn_order_detail_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service opens the IM conversation through the alsavo URI scheme.
                DDUriController.openUri(mContext, "alsavo://im_service/conversation");

            }
        });

        // All other click targets go to this fragment's onClick.
        eb_btn_order_detail_action_cancel.setOnClickListener(this);
        eb_btn_order_detail_action_delete.setOnClickListener(this);
        eb_btn_order_detail_action_refund.setOnClickListener(this);
        eb_btn_order_detail_action_evaluate.setOnClickListener(this);
        eb_btn_order_detail_action_pay.setOnClickListener(this);
        eb_btn_order_detail_action_receive.setOnClickListener(this);
        eb_btn_order_detail_action_logistics.setOnClickListener(this);
        // Tapping the logistics panel does the same as the logistics button.
        eb_view_common_logistics.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked id with the ids of the cached views; the first matching branch
        // handles the click.
        if (v.getId() == eb_btn_order_detail_action_cancel.getId()) {// 取消订单

            confirmCloseOrder();

        } else if (v.getId() == eb_btn_order_detail_action_delete.getId()) {// 删除订单
            confirmDeleteOrder();
        } else if (v.getId() == eb_btn_order_detail_action_refund.getId()) {// 申请退货

        } else if (v.getId() == eb_btn_order_detail_action_evaluate.getId()) {// 评价
            // The comment screen gets the current order under the same "order_info" key used
            // elsewhere in this class.
            Intent intent = new Intent();
            intent.putExtra("order_info", mDDOrdersInfo);
            DDController.goToOrderComment(mActivity, intent);

        } else if (v.getId() == eb_btn_order_detail_action_pay.getId()) {// 去支付
            // Pays for the order currently held, which may be a newer copy than the one from the
            // intent after a refresh.
            showPayWayDialog(mDDOrdersInfo);
        } else if (v.getId() == eb_btn_order_detail_action_receive.getId()) {// 确认收货
            confirmReceiverOrder();
        } else if (v.getId() == eb_view_common_logistics.getId()
                || v.getId() == eb_btn_order_detail_action_logistics.getId()) {// 物流
            // The logistics button shows for delivered orders even when the panel is hidden, so
            // the express data is checked here. Without it a toast is shown; with it the express
            // host is opened in a browser.
            if (mDDOrdersInfo != null && mDDOrdersInfo.express != null) {
                DDController.goToBrowser(mActivity, mDDOrdersInfo.express.getExpressHost());
            } else {
                DDToast.showToast(mActivity, R.string.eb_order_detail_express_not_found);
            }

        }
    }

    /**
     * 前往支付界面
     */
    private void gotoPayPage() {
        Intent intent = new Intent();
        intent.putExtra(DDConstants.KEY_INTENT_ORDER_INFO, mDDOrdersInfo);
        DDController.goToPayOrder(mContext, intent);
    }

    private void showPayWayDialog(final DDOrdersInfo ordersInfo) {
        // Does not show the dialog when there is no activity or it is finishing, so no dialog
        // window is attached to a screen that is going away.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mPayWayDialog == null) {
                mPayWayDialog = new DDPayWayDialog(mActivity);
                mPayWayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether or not payment went through, so the
                        // status and buttons are refreshed from the server afterwards.
                        if (mDDOrdersInfo != null) {
                            getOrderInfo(mDDOrdersInfo.order_no);
                        }

                    }
                });
            }

            // Showing the dialog and the payment itself are left to DDPayUtil, which gets the
            // activity, the cached dialog and the order chosen in onClick.
            DDPayUtil.showPayDialog(mActivity, mPayWayDialog, ordersInfo, 0, true);
        }
    }

    /**
     * Renders the whole order again and can be called many times. Each status branch sets every
     * button, the countdown and the action bar, so nothing from an earlier status stays visible.
     * The order and its items list must not be null, and every item needs a non-null image_url
     * because toString is called on it.
     */
    private void setOrderInfo(DDOrdersInfo ddOrdersInfo) {
        // Sets the logistics panel first; it depends only on the order's express data.
        setLogisticsInfo(ddOrdersInfo);
        DDDeliveryAddress ddDeliveryAddress = ddOrdersInfo.getAddress();
        if (ddDeliveryAddress == null || ddDeliveryAddress.isEmpty()) {
            eb_ll_common_address_exact.setVisibility(View.GONE);
        } else {
            eb_ll_common_address_exact.setVisibility(View.VISIBLE);
            eb_tv_common_address_name.setText(ddDeliveryAddress.name);
            eb_tv_common_address_phone.setText(ddDeliveryAddress.phone);
            // The address line joins district and detail with one space.
            eb_tv_common_address.setText(ddDeliveryAddress.district + " " + ddDeliveryAddress.detail);
        }

        // Clears the old item rows first. Without this, each render after onResume, a dialog
        // dismissal or a successful action would add the items again.
        eb_ll_order_detail_commoditys.removeAllViews();

        List<DDCommodityInfo> commoditys = ddOrdersInfo.items;
        // 处理商品信息
        for (int i = 0; i < commoditys.size(); i++) {
            DDCommodityInfo commodityInfo = commoditys.get(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.eb_inner_common_commodity_info, null);
            TextView eb_tv_commodity_title = (TextView) view.findViewById(R.id.eb_tv_commodity_title);
            TextView eb_tv_common_commodity_price = (TextView) view.findViewById(R.id.eb_tv_common_commodity_price);
            TextView eb_tv_common_number = (TextView) view.findViewById(R.id.eb_tv_common_number);
            TextView eb_tv_commodity_attribute = (TextView) view.findViewById(R.id.eb_tv_commodity_attribute);
            TextView eb_tv_commodity_info_price = (TextView) view.findViewById(R.id.eb_tv_commodity_info_price);
            DDImageView eb_iv_commodity_image = (DDImageView) view.findViewById(R.id.eb_iv_commodity_image);
            eb_tv_commodity_title.setText(commodityInfo.subject);

            // Each row shows discount_price through DDUtil.getTwoDecimalFormat and the
            // eb_common_price template, then the quantity and the SKU name.
            eb_tv_common_commodity_price.setText(
                    getString(R.string.eb_common_price,
                            DDUtil.getTwoDecimalFormat(commodityInfo.discount_price)));
            eb_tv_common_number.setText(
                    getString(R.string.eb_common_commodity_info_number, commodityInfo.number));
            eb_tv_commodity_attribute.setText(commodityInfo.getSkuProName());

            DDImageLoader.loadBitmap(mContext,
                    commodityInfo.image_url.toString(), eb_iv_commodity_image);

            // The per-row price view is hidden on this screen; the order amounts appear once below
            // the list.
            eb_tv_commodity_info_price.setVisibility(View.GONE);
            eb_ll_order_detail_commoditys.addView(view);
        }

        // 支付总价
        eb_order_delail_price_all_value.setText(getString(R.string.eb_order_detail_price_all_value,
                DDUtil.getTwoDecimalFormat(ddOrdersInfo.total)));

        // Freight goes through the same two-decimal formatter as the total. discount_info is
        // written through String.valueOf instead.
        eb_order_delail_freight_value.setText(getString(R.string.eb_order_detail_freight_value,
                DDUtil.getTwoDecimalFormat(ddOrdersInfo.express_fee)));
        eb_order_delail_perferential_value.setText(getString(R.string.eb_order_detail_preferential_value, String
                .valueOf(ddOrdersInfo.discount_info)));

        eb_tv_order_detail_info_no.setText(getString(R.string.eb_order_detail_info_no,
                ddOrdersInfo.order_no));

        // Order time is set only when create_time is non-empty, converted by
        // DDUtil.converIso8601SimpleTime. Otherwise the view keeps whatever text it had before.
        if (!TextUtils.isEmpty(ddOrdersInfo.create_time)) {
            eb_tv_order_detail_order_time.setText(getString(R.string.eb_order_detail_info_order_time,
                    DDUtil.converIso8601SimpleTime(ddOrdersInfo.create_time)));
        }
        // Buyer message follows the same rule: it is set only when non-empty.
        if (!TextUtils.isEmpty(ddOrdersInfo.message)) {
            eb_tv_order_detail_buyer_message.setText(ddOrdersInfo.message);
        }

        eb_tv_order_detail_status.setText(ddOrdersInfo.getStatusString());

        // 根据订单状态 隐藏或显示 相应的按钮
        if (ddOrdersInfo.isUnPaid()) {// 未支付

            eb_btn_order_detail_action_cancel.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_pay.setVisibility(View.VISIBLE);

            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.VISIBLE);
            // Starts the countdown again from the order's current remaining time on every render
            // of an unpaid order.
            setTimeLimited();

            view_order_detail_action.setVisibility(View.VISIBLE);

        } else if (ddOrdersInfo.isPaid() || ddOrdersInfo.isPaying()) {// 已支付/支付中
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);

            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);
            v_time_limited.setVisibility(View.GONE);

            // While paid or paying, no action is offered, so the bar is hidden and not left empty.
            view_order_detail_action.setVisibility(View.GONE);

        } else if (ddOrdersInfo.isDelivery()) {// 已发货
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);

            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_logistics.setVisibility(View.VISIBLE);
            v_time_limited.setVisibility(View.GONE);

            view_order_detail_action.setVisibility(View.VISIBLE);

        } else if (ddOrdersInfo.isSuccess()) {// 已成功
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);

            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);

            //显示已评价
            if (DDOrdersInfo.StatusDetailEnum.isAfterComment(ddOrdersInfo.status_detail)) {
                eb_btn_order_detail_action_evaluate.setText(getString(R.string.eb_order_detail_action_evaluated));
                eb_btn_order_detail_action_evaluate.setClickable(false);
            }

            view_order_detail_action.setVisibility(View.VISIBLE);

        } else if (ddOrdersInfo.isRefunding()) {// 退货中
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);

            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            // Refunding orders show only the evaluate button, with no label change.
            eb_btn_order_detail_action_evaluate.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);

            view_order_detail_action.setVisibility(View.VISIBLE);

        } else {// 其他状态
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);

            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);
            view_order_detail_action.setVisibility(View.GONE);
        }
    }

    /**
     * The panel shows only when express data exists and both the courier number and the company
     * name are non-empty; any missing piece hides it.
     */
    private void setLogisticsInfo(DDOrdersInfo ddOrdersInfo) {
        DDExpress ddExpress = ddOrdersInfo.express;
        if (ddExpress != null) {
            String express_number = ddExpress.express_number;
            String company = ddExpress.company;
            if (!TextUtils.isEmpty(express_number) && !TextUtils.isEmpty(company)) {
                eb_tv_express_number.setText(getString(R.string.eb_order_detail_express_number,
                        ddExpress.express_number));
                eb_tv_company_name.setText(getString(R.string.eb_order_detail_company_name,
                        ddExpress.company));
                eb_view_common_logistics.setVisibility(View.VISIBLE);
            } else {
                eb_view_common_logistics.setVisibility(View.GONE);
            }
        } else {
            eb_view_common_logistics.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the old timer first so two timers never write the same views. It reads
     * mDDOrdersInfo, not a parameter; every caller of setOrderInfo has already stored the order
     * being rendered in that field, so the two match.
     */
    private void setTimeLimited() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // Ticks every 500 ms, twice per displayed second.
        long countDownInterval = 500;
        // Seconds become milliseconds; the long literal makes the product long, so 1800 s gives
        // 1,800,000 ms with no int overflow.
        long millisInFuture = mDDOrdersInfo.getSecondsRestToPay() * 1000l;
        mCountDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
        mCountDownTimer.start();

        // Shows the full remaining time right away rather than waiting for the first tick.
        setLimitTime(millisInFuture);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with integer division. For example,
     * 3,725,000 ms gives 3,725,000 / 3,600,000 = 1 hour. The remainder 125,000 / 60,000 = 2
     * minutes. 5,000 / 1,000 = 5 seconds. The display reads 01, 02, 05.
     */
    private void setLimitTime(long millisInFuture) {
        int hour = (int) (millisInFuture / (60 * 60 * 1000));
        int min = (int) ((millisInFuture % (60 * 60 * 1000)) / (60 * 1000));
        // Because 60,000 divides 3,600,000, taking the hour remainder first and then the minute
        // remainder equals the plain minute remainder; leftover milliseconds are cut off.
        int seconds = (int) (((millisInFuture % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

        // Pads one digit to two; hours of 100 or more are shown unpadded with three digits.
        String hourStr = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String minStr = min < 10 ? "0" + String.valueOf(min) : String.valueOf(min);
        String secondsStr = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        tv_limited_hour.setText(getString(R.string.eb_order_limited_hour, hourStr));
        tv_limited_minutes.setText(getString(R.string.eb_order_limited_minutes, minStr));
        tv_limited_seconds.setText(getString(R.string.eb_order_limited_seconds, secondsStr));
    }

    /** 获取订单详情 */
    private void getOrderInfo(String out_no) {
        // Fetches the order by number. A non-null result replaces mDDOrdersInfo and is rendered,
        // but only when activityIsNULL() is false. This matters because the response can arrive
        // after the screen has gone away.
        DDOrderRest.getOrderInfo(out_no, new ObjectRCB<DDOrdersInfo>() {
            @Override
            public void onSuccess(DDOrdersInfo t) {
                if (t != null && !activityIsNULL()) {
                    mDDOrdersInfo = t;
                    setOrderInfo(t);
                }
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    /** 取消订单 */
    private void confirmCloseOrder() {
        // Alert arguments are title, message, cancel label, confirm label and gravity. Cancel does
        // nothing more. Confirm dismisses the alert before closeOrder starts the request.
        DDAlert.showAlertDialog(mContext, getString(R.string.eb_tips_order_close_title),
                getString(R.string.eb_tips_order_close_content),
                getString(R.string.eb_tips_order_close_cancle),
                getString(R.string.eb_tips_order_close_ok), Gravity.CENTER,
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                }, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        closeOrder();
                    }
                });
    }

    /** 删除订单 */
    private void confirmDeleteOrder() {
        // Reuses the close dialog's button labels with the delete title and message; confirming
        // runs deleteOrder.
        DDAlert.showAlertDialog(mContext, getString(R.string.eb_tips_order_delete_title),
                getString(R.string.eb_tips_order_delete_content),
                getString(R.string.eb_tips_order_close_cancle),
                getString(R.string.eb_tips_order_close_ok), Gravity.CENTER,
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                }, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        deleteOrder();
                    }
                });
    }

    /** 收货 */
    private void confirmReceiverOrder() {
        // Passes an empty message, so only the title and the two receive labels carry text.
        DDAlert.showAlertDialog(mContext, getString(R.string.eb_tips_order_receiver_title), "",
                getString(R.string.eb_tips_order_receiver_cancle),
                getString(R.string.eb_tips_order_receiver_ok), Gravity.CENTER,
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                }, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        receiveOrder();
                    }
                });
    }

    /** 取消订单 */
    private void closeOrder() {
        if (mDDOrdersInfo != null) {
            // On success the order is marked closed locally and rendered again without another
            // fetch. The changed order is then broadcast under the commons DDConstants action.
            // That class is written out in full because this file imports a different DDConstants.
            DDOrderRest.closeOrders(mDDOrdersInfo, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject t) {
                    if (!activityIsNULL()) {
                        DDToast.showToast(mContext, R.string.eb_tips_order_close_success);
                        // Sets the status before setOrderInfo so the buttons match the closed
                        // order, and before the broadcast so receivers get the changed object.
                        mDDOrdersInfo.setClosed();
                        setOrderInfo(mDDOrdersInfo);

                        Intent intent = new Intent();
                        intent.setAction(com.alsavo.commons.constants.DDConstants.ACTION_ORDER_CANCEL);
                        intent.putExtra("order_info", mDDOrdersInfo);
                        getActivity().sendBroadcast(
                                intent);

                    }

                }

                @Override
                public void onError(NetCode code) {
                    if (!activityIsNULL()) {
                        MLog.log("closeOrder fail:" + code.msg);
                        DDToast.showToast(mContext, R.string.eb_tips_order_close_fail);
                    }
                }
            });
        }

    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        if (mDDOrdersInfo != null) {
            // A deleted order has nothing left to show: after the toast and the
            // ACTION_ORDER_DELETE broadcast, the host activity is finished instead of rendering
            // again.
            DDOrderRest.deleteOrders(mDDOrdersInfo, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject t) {
                    if (!activityIsNULL()) {
                        DDToast.showToast(mContext, R.string.eb_tips_order_delete_success);

                        Intent intent = new Intent();
                        intent.setAction(com.alsavo.commons.constants.DDConstants.ACTION_ORDER_DELETE);
                        intent.putExtra("order_info", mDDOrdersInfo);
                        getActivity().sendBroadcast(
                                intent);

                        // Finishes only after the broadcast has been sent with the order.
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!activityIsNULL()) {
                        MLog.log("closeOrder fail:" + code.msg);
                        DDToast.showToast(mContext, R.string.eb_tips_order_delete_error);
                    }
                }
            });
        }
    }

    /**
     * 收货
     */
    private void receiveOrder() {
        if (mDDOrdersInfo != null) {
            // On success the order is marked as succeeded and rendered again, which shows the
            // evaluate button whenever isSuccess then holds. The changed order is broadcast as
            // ACTION_ORDER_RECEIVER and a short toast confirms.
            DDOrderRest.receiveOrders(mDDOrdersInfo, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject t) {
                    if (!activityIsNULL()) {
                        mDDOrdersInfo.setSuccess();
                        setOrderInfo(mDDOrdersInfo);
                        Intent intent = new Intent();
                        intent.setAction(com.alsavo.commons.constants.DDConstants.ACTION_ORDER_RECEIVER);
                        intent.putExtra("order_info", mDDOrdersInfo);
                        mActivity.sendBroadcast(
                                intent);
                        DDToast.makeText(mContext, R.string.eb_order_detail_action_receive_success, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!activityIsNULL()) {
                        MLog.log("closeOrder fail:" + code.msg);
                        DDToast.showToast(mContext, R.string.eb_tips_order_receive_error);
                    }
                }
            });
        }
    }

    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Non-static inner class, so onTick can call the fragment's setLimitTime directly.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows each tick's remaining time; integer division rounds down, so 59,600 ms shows
            // as 00:00:59.
            setLimitTime(millisUntilFinished);

        }

    }
}
