/*
 * Shows one shop order's details on a page: number, time and buyer message, delivery address,
 * courier panel, item rows, prices, extra field groups, and action buttons chosen by the order
 * status. The order arrives as a page argument (an order object or a payment bean) and is handed
 * to a data controller that holds it, fetches it again on each resume, and reports back through a
 * callback whose onUpdateUi redraws every section from the controller's current order. Every
 * button shares one click listener that routes to confirmation dialogs, a payment dialog, the
 * courier page, the comment page or a service conversation. Confirmed close, delete and receive
 * calls go to the order REST helper; on success the page updates the local order, redraws or
 * finishes, and broadcasts an intent that carries the order. While the order is unpaid, a
 * countdown timer writes the remaining payment time into a strip and refetches the order when it
 * runs out; the timer is replaced on each redraw and cancelled on destroy.
 */
package com.alsavo.app.ebusiness.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDExpress;
import com.alsavo.app.ebusiness.bean.DDOrderExtendFieldModelGroup;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.controller.orderdetail.DDOdDataController;
import com.alsavo.app.ebusiness.enums.DDOrderStatus;
import com.alsavo.app.ebusiness.extend.DDOrderExtendFieldGroupView;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.app.ebusiness.ui.viewholder.orderdetail.DDOdCommodityViewHolder;
import com.alsavo.app.ebusiness.utils.DDEbPriceUtils;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDActivityUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.page.DDPageCover;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ebusiness.R;
import com.alsavo.view.DDViewGroup;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields marked InjectByName are filled from the page layout by Injection.init in initView, so
 * nothing may touch them before that call; the constructor order depends on it.
 */
public class DDPageOrderDetail extends DDPageCover {
    /**
     * Root layout that receives the page insets as padding in initMargins.
     */
    @InjectByName
    private RelativeLayout rl_order_detail_root;             //Root进行整体remove

    /*OrderInfo*/
    @InjectByName
    private TextView eb_tv_order_detail_info_no;             //订单编号
    @InjectByName
    private TextView eb_tv_order_detail_order_time;         //下单时间
    @InjectByName
    private TextView eb_tv_order_detail_buyer_message;      //买家留言

    /*DDDeliveryAddress*/
    @InjectByName
    private View eb_ll_common_address_exact;
    @InjectByName
    private TextView eb_tv_common_address_name;             //详细地址姓名
    @InjectByName
    private TextView eb_tv_common_address_phone;            //详细地址手机
    @InjectByName
    private TextView eb_tv_common_address;                  //详细地址

    /*LogisticsInfo*/
    @InjectByName
    private View eb_view_common_logistics;
    @InjectByName
    private TextView eb_tv_express_number;                   //运单号
    @InjectByName
    private TextView eb_tv_company_name;                    //物流公司名称
    @InjectByName
    private Button eb_btn_order_detail_customer;

    /*CommodityInfos*/
    @InjectByName
    private ViewGroup eb_ll_order_detail_commoditys;

    /*ExtendFieldModelGroups*/
    @InjectByName
    private LinearLayout eb_order_extend_field_layout;

    /*PriceInfo*/
    @InjectByName
    private TextView eb_order_detail_price_all_value;
    @InjectByName
    private TextView eb_order_delail_freight_value;
    @InjectByName
    private TextView eb_order_detail_freight_tips;
    @InjectByName
    private TextView eb_order_delail_perferential_value;

    /*OrderState*/
    @InjectByName
    private TextView eb_tv_order_detail_status;              //订单状态View
    @InjectByName
    private Button eb_btn_order_detail_action_cancel;        //取消View
    @InjectByName
    private Button eb_btn_order_detail_action_pay;           //付款View
    @InjectByName
    private Button eb_btn_order_detail_action_delete;        //删除View
    @InjectByName
    private Button eb_btn_order_detail_action_evaluate;      //评价View
    @InjectByName
    private Button eb_btn_order_detail_action_refund;        //退款View
    @InjectByName
    private Button eb_btn_order_detail_action_receive;       //确认收货
    @InjectByName
    private Button eb_btn_order_detail_action_logistics;     //查看物流

    @InjectByName
    private View view_order_detail_action;

    /**
     * Created on the first pay tap and then reused, so its dismiss listener is attached only once.
     */
    private DDPayWayDialog mPayWayDialog;

    @InjectByName
    private View v_time_limited;
    @InjectByName
    private TextView tv_limited_time;     //订单自动关闭倒计时

    /**
     * The running payment countdown, or null when none runs; setTimeLimited replaces it and
     * onDestroy cancels it.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Holds the current order; every display method and every action reads the order from here
     * rather than keeping its own copy.
     */
    private DDOdDataController mOdDataController = new DDOdDataController();    //Data

    /**
     * Views are injected first, then the listeners and the data callback are attached, then
     * initData runs; initData may call onDataNull at once, so the callback and views must already
     * be in place.
     */
    public DDPageOrderDetail(final DDViewContext context, final DDViewGroup parent, final DDConfigPage pageCfg) {
        super(context, parent, pageCfg);
        initView();
        initListener();
        initData();
    }

    /**
     * Same page without a page config, so super.getMargins may have no insets to apply.
     */
    public DDPageOrderDetail(DDViewContext viewContext, DDViewGroup parent) {
        this(viewContext, parent, null);
    }

    @Override
    protected View getPageView(Context context) {
        return DDUIApplication.getView(context, R.layout.eb_page_order_detail);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is requested again every time the page returns to the foreground, and the
        // callback then redraws all sections.
        mOdDataController.requestOrdersInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so later ticks do not write into the views of a destroyed page.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void initView() {
        Injection.init(this, getView());
        initMargins();
        initActionBar();
    }

    private void initActionBar() {
        setActionBarTitle(getString(R.string.eb_order_detail_title));
    }

    private void initData() {
        // The argument under "__content__" decides the source: an order object is set directly, a
        // payment bean goes through setPayBean, and anything else, null included, shows a toast
        // and closes the activity.
        Serializable objectArgument = mViewContext.getSerializableArgument("__content__");
        if (objectArgument instanceof DDOrdersInfo) {
            mOdDataController.setOrdersInfo((DDOrdersInfo) objectArgument);
        } else if (objectArgument instanceof DDPayBean) {
            mOdDataController.setPayBean((DDPayBean) objectArgument);
        } else {
            mOdDataCallback.onDataNull();
        }
    }

    private void initListener() {
        mOdDataController.setOdDataCallback(mOdDataCallback);
        eb_btn_order_detail_customer.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_cancel.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_delete.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_refund.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_evaluate.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_pay.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_receive.setOnClickListener(mOnClickListener);
        eb_btn_order_detail_action_logistics.setOnClickListener(mOnClickListener);
        eb_view_common_logistics.setOnClickListener(mOnClickListener);
    }

    /**
     * Bridges controller events to the page; the close and receive handlers also call it directly
     * after changing the local order.
     */
    private DDOdDataController.DDOdDataCallback mOdDataCallback = new DDOdDataController.DDOdDataCallback() {
        @Override
        public void onUpdateUi() {
            DDPageOrderDetail.this.onUpdateUi();
        }

        @Override
        public void onDataNull() {
            // Without an order no section can be drawn, so the user is told and the hosting
            // activity is finished.
            DDToast.showToast(R.string.eb_order_detail_data_null);
            DDActivityUtils.finishActivityByContext(mContext);
        }
    };

    /**
     * UI更新
     */
    private void onUpdateUi() {
        // Each section redraws from the current order, so calling this again after a resume, a
        // close or a receive replaces earlier content; the item rows and extra fields clear their
        // containers first instead of appending.
        displayOrderBaseInfo();

        displayDeliveryAddress();

        displayLogisticsInfo();

        displayCommodious();

        displayPrice();

        displayOrderState();

        displayOrderExtendFieldModelGroup();
    }


    /**
     * 订单基本信息：订单编号、下单时间、买家留言
     */
    private void displayOrderBaseInfo() {
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();

        String orderNo = ordersInfo.order_no;

        //设置订单编号
        eb_tv_order_detail_info_no.setText(getString(R.string.eb_order_detail_info_no, orderNo));

        //设置下单时间
        String orderTime = ordersInfo.create_time;
        // Empty time or message leaves the text view as it was rather than clearing it.
        if (!TextUtils.isEmpty(orderTime)) {
            // The stored creation time is an ISO 8601 string, turned into a display time by DDUtil
            // before it is put into the formatted label.
            eb_tv_order_detail_order_time.setText(getString(R.string.eb_order_detail_info_order_time, DDUtil.converIso8601SimpleTime(orderTime)));
        }

        //买家留言
        String orderMessage = ordersInfo.message;
        if (!TextUtils.isEmpty(orderMessage)) {
            eb_tv_order_detail_buyer_message.setText(orderMessage);
        }
    }


    /**
     * 显示收货人信息
     */
    private void displayDeliveryAddress() {
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo == null) {
            return;
        }

        //收件人地址
        DDDeliveryAddress deliveryAddress = ordersInfo.address;
        // The address block shows only when an address exists and reports itself as not empty;
        // otherwise the whole block is hidden.
        if (deliveryAddress != null && !deliveryAddress.isEmpty()) {
            eb_ll_common_address_exact.setVisibility(View.VISIBLE);
            eb_tv_common_address_name.setText(deliveryAddress.name);
            eb_tv_common_address_phone.setText(deliveryAddress.phone);
            // District and detail are joined with one space, so district "Haidian" and detail "No.
            // 5 Road" show as "Haidian No. 5 Road".
            eb_tv_common_address.setText(deliveryAddress.district + " " + deliveryAddress.detail);
        } else {
            eb_ll_common_address_exact.setVisibility(View.GONE);
        }
    }


    /**
     * 显示物流公司信息
     */
    private void displayLogisticsInfo() {
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo == null) {
            return;
        }

        //物流公司信息
        DDExpress express = ordersInfo.express;
        // The panel is shown only when the express object has both a number and a company.
        if (express != null) {
            String express_number = express.express_number;
            String company = express.company;
            if (!TextUtils.isEmpty(express_number) && !TextUtils.isEmpty(company)) {
                eb_tv_express_number.setText(getString(R.string.eb_order_detail_express_number, express.express_number));
                eb_tv_company_name.setText(getString(R.string.eb_order_detail_company_name, express.company));
                eb_view_common_logistics.setVisibility(View.VISIBLE);
            } else {
                eb_view_common_logistics.setVisibility(View.GONE);
            }
        } else {
            eb_view_common_logistics.setVisibility(View.GONE);
        }
    }


    /**
     * 显示商品信息
     */
    private void displayCommodious() {
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo == null) {
            return;
        }

        // Cleared before the loop so a refresh does not duplicate rows; with a null item list the
        // container simply stays empty.
        eb_ll_order_detail_commoditys.removeAllViews();
        List<DDCommodityInfo> commoditys = ordersInfo.items;
        if (commoditys == null) {
            return;
        }

        for (DDCommodityInfo commodityInfo : commoditys) {
            // One view holder per item, given the container and the data controller; its itemView
            // is added in list order.
            DDOdCommodityViewHolder holder = new DDOdCommodityViewHolder(eb_ll_order_detail_commoditys, mOdDataController);
            holder.setData(commodityInfo);
            eb_ll_order_detail_commoditys.addView(holder.itemView);
        }
    }

    /**
     * 支付信息，设置总价、快递费等
     */
    private void displayPrice() {
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();

        // Points count only when above zero, so an order with score 0 shows just the total, while
        // score 200 passes hasScore true and the compound price includes the points with their
        // unit.
        boolean hasScore = ordersInfo.score > 0;
        boolean isAllVirtual = ordersInfo.isAllVirtualCommodity();
        // When every item is virtual, the freight value and its tips are hidden; the text is still
        // set either way.
        int visible = isAllVirtual ? View.GONE : View.VISIBLE;

        //设置总价信息
        eb_order_detail_price_all_value.setText(DDEbPriceUtils.getCompoundPrice(mContext, hasScore, ordersInfo.total, ordersInfo.score, ordersInfo.scoreUnit));

        //设置快递费
        eb_order_delail_freight_value.setText(getString(R.string.eb_order_detail_freight_value, DDUtil.getTwoDecimalFormat(ordersInfo.express_fee)));
        int freightVisible = visible;
        eb_order_delail_freight_value.setVisibility(freightVisible);
        eb_order_detail_freight_tips.setVisibility(freightVisible);

        //设置优惠信息
        eb_order_delail_perferential_value.setText(getString(R.string.eb_order_detail_preferential_value, String.valueOf(ordersInfo.discount_info)));
    }


    /**
     * 显示订单状态
     */
    private void displayOrderState() {
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        // Status text comes from getOrderStatus, while the background colour comes from
        // DDOrderStatus.convert applied to the raw status field.
        eb_tv_order_detail_status.setText(ordersInfo.getOrderStatus().getStatusRes());

        int statusColor = DDOrderStatus.convert(ordersInfo.status).getColorRes();
        eb_tv_order_detail_status.setBackgroundResource(statusColor);

        // Each branch sets all seven buttons explicitly because the page redraws with a changed
        // status, such as after receive, and visibility left from the previous status must be
        // overwritten; branches ending in return also hide the whole action bar.
        if (ordersInfo.getOrderStatus().isUnPaid()) {  //未付款 取消,付款

            eb_btn_order_detail_action_cancel.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_pay.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            // Only the unpaid state shows the countdown strip, and setTimeLimited restarts the
            // timer from the order's remaining seconds.
            v_time_limited.setVisibility(View.VISIBLE);
            setTimeLimited();
        } else if (ordersInfo.getOrderStatus().isPaid() ||
                ordersInfo.getOrderStatus().isPaying()) {  //已付款、付款中
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);
            view_order_detail_action.setVisibility(View.GONE);
            return;
        } else if (ordersInfo.getOrderStatus().isDelivery()) {
            //已发货  确认收货 查看物流
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_logistics.setVisibility(View.VISIBLE);

            v_time_limited.setVisibility(View.GONE);
        } else if (ordersInfo.getOrderStatus().isSuccess()) {
            //交易成功  评价
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);

            // When the status detail says a comment already exists, the button keeps showing but
            // is relabelled and stops taking clicks.
            if (DDOrdersInfo.StatusDetailEnum.isAfterComment(ordersInfo.status_detail)) {
                eb_btn_order_detail_action_evaluate.setText(getString(R.string.eb_order_detail_action_evaluated));
                eb_btn_order_detail_action_evaluate.setClickable(false);
            }
        } else if (ordersInfo.getOrderStatus().isRefunding()) {
            //退款中

            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);
        } else if (ordersInfo.getOrderStatus().isUnConfirmed()) {
            //未确认  取消
            eb_btn_order_detail_action_cancel.setVisibility(View.VISIBLE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);
        } else {
            eb_btn_order_detail_action_cancel.setVisibility(View.GONE);
            eb_btn_order_detail_action_pay.setVisibility(View.GONE);
            eb_btn_order_detail_action_delete.setVisibility(View.GONE);
            eb_btn_order_detail_action_refund.setVisibility(View.GONE);
            eb_btn_order_detail_action_evaluate.setVisibility(View.GONE);
            eb_btn_order_detail_action_receive.setVisibility(View.GONE);
            eb_btn_order_detail_action_logistics.setVisibility(View.GONE);

            v_time_limited.setVisibility(View.GONE);
            view_order_detail_action.setVisibility(View.GONE);
            return;
        }

        // Reached only by branches that showed at least one button, so the bar appears only when
        // it has something to offer.
        view_order_detail_action.setVisibility(View.VISIBLE);
    }


    /**
     * 订单扩展字段显示
     */
    private void displayOrderExtendFieldModelGroup() {
        // Groups are looked up by the id of the first item only, and null groups are skipped; the
        // container is cleared only when extra fields exist.
        DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo.getExtraFields() != null) {
            eb_order_extend_field_layout.removeAllViews();
            List<DDOrderExtendFieldModelGroup> orderExtendInfos = ordersInfo.getExtraFields().get(ordersInfo.items.get(0).getId());
            if (orderExtendInfos != null) {
                for (DDOrderExtendFieldModelGroup modeGroup : orderExtendInfos) {
                    if (modeGroup != null) {
                        DDOrderExtendFieldGroupView modelView = new DDOrderExtendFieldGroupView(mContext);
                        modelView.setChildren(modeGroup);
                        eb_order_extend_field_layout.addView(modelView.getView());
                    }
                }
            }
        }
    }

    /**
     * The old timer is cancelled first so a redraw leaves at most one countdown running.
     */
    private void setTimeLimited() {
        //刷新倒计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        DDOrdersInfo orderInfo = mOdDataController.getOrdersInfo();
        if (orderInfo != null) {
            // Remaining seconds become milliseconds, for example 90 s gives 90000 ms; the 500 ms
            // interval then ticks about twice per remaining second.
            final long timeRest = orderInfo.getSecondsRestToPay() * 1000L;
            // With no time left no timer starts, but the label is still written below, for example
            // with 0 ms.
            if (timeRest > 0) {
                mCountDownTimer = new MyCountDownTimer(timeRest, 500L);
                mCountDownTimer.start();
            }

            // Writes the label at once, so it is correct before the first tick and also when no
            // timer was started.
            setLimitTime(timeRest);
        }
    }

    private void setLimitTime(long timeRestMillis) {
        // Remaining milliseconds are formatted as hours, minutes and seconds by DDUtil.
        tv_limited_time.setText(DDUtil.formatTime2HMS(timeRestMillis));
    }


    /**
     * 设置INSET
     */
    private void initMargins() {
        // Uses the superclass insets explicitly, because this class's own getMargins returns none.
        final DDMargins margins = super.getMargins();
        if (margins != null) {
            // The insets are applied as padding inside the root view rather than as outer margins.
            rl_order_detail_root.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
    }

    /**
     * Reports no margins to callers, since initMargins has already turned the configured insets
     * into padding.
     */
    @Override
    public DDMargins getMargins() {
        return DDMargins.EMPTY;
    }


    /**
     * 用户事件响应集合类：订单关闭、删除、收货、主客服、物流、付款
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes by comparing the view id with the ids of the injected views; the logistics
            // panel and the logistics button lead to the same handler.
            final int id = v.getId();
            if (id == eb_btn_order_detail_customer.getId()) {
                onClickCustomer();
            } else if (id == eb_btn_order_detail_action_cancel.getId()) {
                confirmCloseOrder();
            } else if (id == eb_btn_order_detail_action_delete.getId()) {
                confirmDeleteOrder();
            } else if (id == eb_btn_order_detail_action_refund.getId()) {
            } else if (id == eb_btn_order_detail_action_evaluate.getId()) {
                onClickEvaluate();
            } else if (id == eb_btn_order_detail_action_pay.getId()) {
                showPayWayDialog();
            } else if (id == eb_btn_order_detail_action_receive.getId()) {
                confirmReceiverOrder();
            } else if (id == eb_view_common_logistics.getId() ||
                    id == eb_btn_order_detail_action_logistics.getId()) {
                onClickLogistics();
            }
        }

        private void onClickEvaluate() {
            Intent intent = new Intent();
            // The current order is passed under "order_info" to the comment page.
            intent.putExtra("order_info", mOdDataController.getOrdersInfo());
            DDController.goToOrderComment(mActivity, intent);
        }

        private void showPayWayDialog() {
            // No dialog is shown without an activity or while it is finishing.
            if (mActivity != null) {
                if (mActivity.isFinishing()) {
                    return;
                }
                if (mPayWayDialog == null) {
                    mPayWayDialog = new DDPayWayDialog(mActivity);
                    // After the payment dialog closes, the order is fetched again so the page
                    // shows the status the server reports.
                    mPayWayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mOdDataController.requestOrdersInfo();
                        }
                    });
                }
                // The payment bean is built from the current order on each tap, so a refreshed
                // order is paid with its latest data.
                final DDPayBean payBean = DDPayBean.convert(mOdDataController.getOrdersInfo());
                DDPayUtil.showPayDialog(mActivity, mPayWayDialog, payBean, 0, false);
            }
        }

        private void onClickLogistics() {
            DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
            // Opens the courier host in the browser whenever an express object exists; without one
            // the user sees a not-found toast.
            if (ordersInfo != null && ordersInfo.express != null) {
                DDExpress express = ordersInfo.express;
                DDController.goToBrowser(mActivity, express.getExpressHost());
                return;
            }

            DDToast.showToast(R.string.eb_order_detail_express_not_found);
        }


        private void onClickCustomer() {
            // Opens the customer service conversation through a fixed in-app URI.
            DDUriController.openUri(mContext, "alsavo://im_service/conversation");
        }
    };

    /**
     * 确认关闭订单解析
     */
    private void confirmCloseOrder() {
        // Cancel does nothing further; OK dismisses the dialog first and then sends the close
        // request.
        DDAlert.showAlertDialog(mContext,
                getString(R.string.eb_tips_order_close_title),
                getString(R.string.eb_tips_order_close_content),
                getString(R.string.eb_tips_order_close_cancle),
                getString(R.string.eb_tips_order_close_ok),
                Gravity.CENTER,
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                },
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        closeOrder();
                    }
                });
    }

    /**
     * 确认删除orders
     */
    private void confirmDeleteOrder() {
        // Same flow as closing, with delete texts and the close dialog's button labels.
        DDAlert.showAlertDialog(mContext,
                getString(R.string.eb_tips_order_delete_title),
                getString(R.string.eb_tips_order_delete_content),
                getString(R.string.eb_tips_order_close_cancle),
                getString(R.string.eb_tips_order_close_ok),
                Gravity.CENTER,
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                },
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        deleteOrder();
                    }
                });
    }

    /**
     * 二次确认收货
     */
    private void confirmReceiverOrder() {

        // Receipt confirmation has a title and no body text; OK dismisses and then sends the
        // receive request.
        DDAlert.showAlertDialog(mContext,
                getString(R.string.eb_tips_order_receiver_title),
                "",
                getString(R.string.eb_tips_order_receiver_cancle),
                getString(R.string.eb_tips_order_receiver_ok),
                Gravity.CENTER,
                new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                },
                new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        receiveOrder();
                    }
                });
    }

    /**
     * 关闭订单的网络请求回调
     */
    private void closeOrder() {
        // The order is captured once here, and the same object is changed and broadcast when the
        // request succeeds.
        final DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo == null) {
            DDToast.showToast(R.string.eb_order_detail_data_null);
            return;
        }

        DDOrderRest.closeOrders(ordersInfo, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                // Each response first checks whether the activity is finishing, so no toast or
                // view update happens after the page goes away.
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                //回调成功后操作
                DDToast.showToast(mContext, R.string.eb_tips_order_close_success);
                // The local order is marked closed and redrawn without a refetch, then an
                // ACTION_ORDER_CANCEL broadcast carries it to any receiver in the app.
                ordersInfo.setClosed();
                mOdDataCallback.onUpdateUi();

                Intent intent = new Intent();
                intent.setAction(DDConstants.ACTION_ORDER_CANCEL);
                intent.putExtra("order_info", ordersInfo);
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onError(NetCode error) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                //Error回调
                MLog.log("closeOrder fail:" + error.msg);
                DDToast.showToast(mContext, R.string.eb_tips_order_close_fail);
            }
        });
    }

    /**
     * 删除Order
     */
    private void deleteOrder() {
        final DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo == null) {
            DDToast.showToast(R.string.eb_order_detail_data_null);
            return;
        }

        // On success the deletion is broadcast with the order and the activity is finished, since
        // a deleted order has nothing left to show.
        DDOrderRest.deleteOrders(ordersInfo, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                //回调成功后操作
                DDToast.showToast(mContext, R.string.eb_tips_order_delete_success);

                Intent intent = new Intent();
                intent.setAction(DDConstants.ACTION_ORDER_DELETE);
                intent.putExtra("order_info", ordersInfo);
                mContext.sendBroadcast(intent);

                DDActivityUtils.finishActivityByContext(mContext);

            }

            @Override
            public void onError(NetCode error) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                //Error回调
                MLog.log("closeOrder fail:" + error.msg);
                DDToast.showToast(mContext, R.string.eb_tips_order_delete_error);
            }
        });
    }

    /**
     * 确认收货
     */
    private void receiveOrder() {
        final DDOrdersInfo ordersInfo = mOdDataController.getOrdersInfo();
        if (ordersInfo == null) {
            DDToast.showToast(R.string.eb_order_detail_data_null);
            return;
        }

        DDOrderRest.receiveOrders(ordersInfo, new ObjectRCB<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }

                // Marking the order successful and redrawing moves the page to the completed
                // branch, which offers an evaluation; the broadcast is sent through the activity.
                ordersInfo.setSuccess();
                mOdDataCallback.onUpdateUi();

                Intent intent = new Intent();
                intent.setAction(DDConstants.ACTION_ORDER_RECEIVER);
                intent.putExtra("order_info", ordersInfo);
                mActivity.sendBroadcast(intent);

                //收货成功
                DDToast.makeText(mContext, R.string.eb_order_detail_action_receive_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(NetCode error) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                //Error回调
                MLog.log("closeOrder fail:" + error.msg);
                DDToast.showToast(mContext, R.string.eb_tips_order_receive_error);
            }
        });
    }

    /**
     * 自定义CountDownTimer
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * An inner class, so its ticks and finish reach the page's label, strip and data
         * controller directly.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick writes the milliseconds still left into the countdown label.
            setLimitTime(millisUntilFinished);
        }

        /**
         * When the payment window runs out, the order is fetched again so the page shows the
         * status the server now reports, and the countdown strip is hidden. If the refreshed
         * order is still unpaid, onUpdateUi shows the strip again and starts a new timer when
         * time remains.
         */
        @Override
        public void onFinish() {
            mOdDataController.requestOrdersInfo();
            v_time_limited.setVisibility(View.GONE);
        }
    }
}
