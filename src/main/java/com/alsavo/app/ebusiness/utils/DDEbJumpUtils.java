package com.alsavo.app.ebusiness.utils;

import android.content.Context;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.base.utils.DDActivityUtils;
import com.alsavo.dduri.DDUriController;

/**
 * Opens the shop pages by their URIs.
 */
public class DDEbJumpUtils {
    public static final String URI_ORDER_DETAIL = "alsavo://ebusiness/dd_order_detail";
    public static final String URI_MY_ORDER = "alsavo://ebusiness/dd_my_order";
    public static final String URI_VIRTUAL_CHARGE = "alsavo://ebusiness/virtual_charge";

    public static void goToOrderDetail(Context context, DDOrdersInfo ordersInfo) {
        DDUriController.openUri(context, URI_ORDER_DETAIL, ordersInfo);
    }

    /**
     * After an order is placed (paid or not): shows the order (its detail; a score order with the score flag)
     * and closes the current screen. Without an order, the order list.
     */
    public static void goToOrderByIsScoreAndFinishActivity(Context context, boolean isScoreAction, DDPayBean payBean) {
        if (payBean != null) {
            DDUriController.openUri(context, isScoreAction ? URI_ORDER_DETAIL + "?" + DDEbScoreUtils.KEY_IS_SCORE_ACTION + "=1"
                    : URI_ORDER_DETAIL, payBean);
        } else {
            DDUriController.openUri(context, URI_MY_ORDER);
        }
        DDActivityUtils.finishActivityByContext(context);
    }

    public static void goToVirtualCharge(Context context) {
        DDUriController.openUri(context, URI_VIRTUAL_CHARGE);
    }
}
