/*
 * Bottom bar of the order confirmation screen, which shows the total price and drives order
 * creation. Tapping settle only posts event code 2, and createOrder is a separate public entry
 * that needs the controller registered first. createOrder builds a request from the controller's
 * preview beans and submits it. On success it broadcasts ACTION_ORDER_CREATE, then goes to the
 * order list for an unconfirmed order, opens the pay dialog for a positive pay amount, or
 * otherwise goes straight to the order list. Ordered products are removed from the local cart
 * cache after any success response.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDCreateOrderRequestBean;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBean;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.app.ebusiness.event.DDConfirmOrderEvent;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.app.ebusiness.utils.DDEbJumpUtils;
import com.alsavo.app.ebusiness.utils.DDEbPriceUtils;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDActivityUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ebusiness.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DDCoBottomBarViewHolder extends DDCoBaseViewHolder {

    @InjectByName
    private TextView eb_tv_common_price_total;
    @InjectByName
    private Button eb_btn_confirm_order_settlement;

    private Context mContext;
    /**
     * Created on first use and reused by later payments on the same screen.
     */
    private DDPayWayDialog mPayWayDialog;
    private DDCoDataController mCoDataController;

    public DDCoBottomBarViewHolder(View buttombarItem) {
        super(buttombarItem);
        this.mContext = buttombarItem.getContext();
        Injection.init(this, buttombarItem);
        initListener();
    }

    public void setCoDataController(DDCoDataController mCoDataController) {
        this.mCoDataController = mCoDataController;
        //注册时 ,更新UI
        seOrderPreviewsBeans(mCoDataController.getOrderPreviewBeans());
    }

    private void initListener() {
        // createOrder is not called here. The click only posts event code 2.
        eb_btn_confirm_order_settlement.setOnClickListener(v -> {
            // 触发订单数据集合, 验证订单数据
            EventBus.getDefault().post(new DDConfirmOrderEvent(2));
        });
    }

    public void createOrder() {
        // The progress dialog is captured by the callback and closed by its dismiss() on both the
        // success and the error path.
        Dialog dialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_660));
        DDCreateOrderRequestBean requestBean = DDCreateOrderRequestBean.convertOrderPreviewBeans(mCoDataController.getOrderPreviewBeans());
        // The request is tagged as a score purchase only when it could be built and the controller
        // is in score mode.
        if (requestBean != null) {
            // 积分购买
            if (mCoDataController.isScoreAction()) {
                requestBean.type = "score";
            }
        }

        DDOrderRest.createOrders(requestBean, new ObjectRCB<DDPayBean>() {
            @Override
            public void onSuccess(DDPayBean data) {
                // If the activity is finishing, the callback returns early and skips the dialog,
                // navigation and the cart cache cleanup.
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                dismiss();
                if (data != null) {
                    onSuccessAfter(data);
                } else {
                    // A null body is turned into error -4 with a local message and routed through
                    // onError, which shows it as a toast.
                    onError(new NetCode(-4, mContext.getString(R.string.eb_tips_confirm_order_create_order_return_null)));
                }
                // Runs whether the body was null or not, so the cart cache is cleared for every
                // success response on a live activity.
                updateCommodityDb();
            }

            private void onSuccessAfter(DDPayBean data) {
                // The broadcast goes out before any branch, so every non-null result is announced,
                // whichever screen follows.
                sendOrderCreteBroadcast(data);
                //订单未审核
                if (handleUnConfirmed(data)) {
                    return;
                }
                //弹出支付框
                if (handleShowPay(data)) {
                    return;
                }
                //直接跳转订单列表 ,finish当前 activity
                DDEbJumpUtils.goToOrderByIsScoreAndFinishActivity(mContext, mCoDataController.isScoreAction(), data);
            }

            private boolean handleUnConfirmed(DDPayBean data) {
                // Checked before payment, so an unconfirmed order never opens the pay dialog.
                if (data.getOrderStatus().isUnConfirmed()) {
                    DDToast.showToast(R.string.eb_tips_confirm_order_un_confirm);
                    DDEbJumpUtils.goToOrderByIsScoreAndFinishActivity(mContext, mCoDataController.isScoreAction(), data);
                    return true;
                }
                return false;
            }

            private boolean handleShowPay(DDPayBean data) {
                // A pay amount of 0 skips the dialog and falls through to the order list; any
                // positive amount opens the dialog.
                if (data.payAmount > 0) {
                    // The score flag is copied onto the bean so the payment flow receives the
                    // purchase mode.
                    data.isScoreAction = mCoDataController.isScoreAction(); //绑定积分购买状态
                    showPayWayDialog(data);
                    return true;
                }
                return false;
            }

            @Override
            public void onError(NetCode error) {
                if (DDActivityUtils.isActivityFinishing(mContext)) {
                    return;
                }
                dismiss();
                DDToast.showToast(error.msg);
            }

            public void dismiss() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 使用默认的dialog {@link DDPayWayDialog}
     */
    private void showPayWayDialog(DDPayBean data) {
        // The cast requires the holder's context to be an Activity.
        Activity mActivity = (Activity) mContext;
        if (mPayWayDialog == null) {
            mPayWayDialog = new DDPayWayDialog(mActivity);
        }
        // When showPayDialog returns false, the user is sent to the order list instead.
        if (!DDPayUtil.showPayDialog(mActivity, mPayWayDialog, data, 0, false)) {
            DDEbJumpUtils.goToOrderByIsScoreAndFinishActivity(mActivity, mCoDataController.isScoreAction(), data);
        }
    }

    /**
     * 发送订单已经创建的广播
     */
    private void sendOrderCreteBroadcast(DDPayBean ddPayBean) {
        Intent ordercreate = new Intent();
        ordercreate.setAction(DDConstants.ACTION_ORDER_CREATE);
        // Receivers read the created order from the "order_info" extra.
        ordercreate.putExtra("order_info", ddPayBean);
        mContext.sendBroadcast(ordercreate);
    }

    private void updateCommodityDb() {
        DDOrderPreviewBeans orderPreviewBeans = mCoDataController.getOrderPreviewBeans();
        if (orderPreviewBeans != null) {
            List<DDOrderPreviewBean> orderPreviewBeansOrders = orderPreviewBeans.orders;
            if (orderPreviewBeansOrders != null) {
                for (DDOrderPreviewBean previewBean : orderPreviewBeansOrders) {
                    List<DDCommodityInfo> commodityInfoList = previewBean.products;
                    if (commodityInfoList != null) {
                        // 下单后从本地购物车缓存中删除对应商品
                        for (DDCommodityInfo commodityInfo : commodityInfoList) {
                            // Each product of each preview order is removed from the cart cache,
                            // keyed by getProduct().
                            DDCartCacheUtils.deleteCommdition(DDSqlite.create(mContext), commodityInfo.getProduct());
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新所有的商品的总价
     */
    public void seOrderPreviewsBeans(DDOrderPreviewBeans orderPreviewBeans) {
        // Null beans leave the previously shown total unchanged.
        if (orderPreviewBeans == null) {
            return;
        }
        //总
        eb_tv_common_price_total.setText(
                DDEbPriceUtils.getCompoundPrice(mContext, mCoDataController.isScoreAction(), orderPreviewBeans.total, orderPreviewBeans.getScore(), orderPreviewBeans.getScoreUnit())
        );
    }

    @Override
    public boolean isVHDataVerify() {
        // The bar has no input of its own, so it never blocks verification and has nothing to
        // fill.
        return true;
    }

    @Override
    public void executeVHDataFill() {
    }
}
