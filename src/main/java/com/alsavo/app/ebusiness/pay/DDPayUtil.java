/*
 * Reads the configured payment channels for the pay or charge module and uses them to decide
 * whether the payment dialog can open. getPayChannel picks a URI prefix from the module code,
 * getModuleConfig finds the page config whose uri starts with it, and the view config named by its
 * viewId supplies androidChannel. The showPayDialog overloads convert an order to DDPayBean and
 * default supportPayMent to false before the full version checks the channels. The other helpers
 * hand an order to the pay page or the order detail screen.
 */
package com.alsavo.app.ebusiness.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDPayBean;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.app.ebusiness.utils.DDEbJumpUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.attribute.DDArray;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.ebusiness.R;

import java.util.Iterator;
import java.util.Map;

public class DDPayUtil {
    public static final int MODULE_PAY= 0;
    public static final int MODULE_CHARGE= 1;
    private static final String CHANNEL_YOUZAN= "youzan";
    private static final String CHANNEL_BALANCE= "balance";
    // PAY   module
    public static final String PREFIX_MODULE_PAY= "alsavo://module_pay";
    // CHARGE module
    public static final String PREFIX_MODULE_CHARGE= "alsavo://module_charge";

    /**
     * Returns null for a module code other than MODULE_PAY or MODULE_CHARGE, when no page config
     * matches, when its viewId is empty, or when no view config is found; showPayDialog treats
     * null differently from an empty channel list.
     */
    public static DDArray getPayChannel(Context context, int module){
        String refixUrl= null;

        DDModuleConfig moduleConfig= null;
        if(module== MODULE_CHARGE){
            refixUrl= PREFIX_MODULE_CHARGE;
            moduleConfig= getModuleConfig(refixUrl);

        }
        else if(module== MODULE_PAY){
            refixUrl= PREFIX_MODULE_PAY;
            moduleConfig= getModuleConfig(refixUrl);

        }


        if(moduleConfig!= null && !TextUtils.isEmpty(moduleConfig.viewId)){
            DDConfigModulePay bean= (DDConfigModulePay) DDConfigController.getViewConfig(context, moduleConfig.viewId);
           if(bean!= null){
               return bean.androidChannel;
           }
        }
        return null;
    }
    /**
     * True only for a non-null channel list that contains CHANNEL_BALANCE; a null list counts as
     * unsupported.
     */
    public static boolean isSupportPayBalance(DDArray payChannels){
        if(payChannels!= null && payChannels.contains(CHANNEL_BALANCE)){
            return true;
        }
        return false;
    }
    /**
     * Same test as isSupportPayBalance, applied to CHANNEL_YOUZAN.
     */
    public static boolean isSupportPayYouzan(DDArray payChannels){
        if(payChannels!= null && payChannels.contains(CHANNEL_YOUZAN)){
            return true;
        }
        return false;
    }
    /**
     * Returns the first page config the map iteration reaches whose trimmed uri starts with the
     * prefix, skipping null entries and empty uris; null when DDConfig holds no page config yet or
     * nothing matches.
     */
    private static DDModuleConfig getModuleConfig(String zkUrl){
        DDPagesConfig pagesConfig = DDConfig.mPagesConfig;
        if (pagesConfig == null) {
            return null;
        }

        Iterator<Map.Entry<String, DDModuleConfig>> entries = pagesConfig.pages
                .entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, DDModuleConfig> entry = entries.next();
            DDModuleConfig moduleBean = entry.getValue();
            if (moduleBean == null
                    || TextUtils.isEmpty(moduleBean.uri)) {
                continue;
            }
            if ((moduleBean.uri.trim().startsWith(zkUrl))) {
                return moduleBean;
            }
        }
        return null;
    }
    public static void gotoPayPage(Context context, DDOrdersInfo bean) {
        Intent intent = new Intent();
        // The order travels as an intent extra under KEY_INTENT_ORDER_INFO for the controller to
        // open the pay page with.
        intent.putExtra(DDConstants.KEY_INTENT_ORDER_INFO, bean);
        DDController.goToPayOrder(context, intent);
    }

    public static boolean showPayDialog(Activity activity, DDPayWayDialog dialog, DDOrdersInfo ordersInfo, int module, boolean isReCharge) {
        return showPayDialog(activity, dialog, DDPayBean.convert(ordersInfo), module, isReCharge);
    }

    public static void gotoOrdersInfo(Activity activity, DDOrdersInfo ordersInfo) {
        DDEbJumpUtils.goToOrderDetail(activity, ordersInfo);
    }

    public static boolean showPayDialog(Activity activity, DDPayWayDialog dialog, DDPayBean payBean, int module, boolean isReCharge) {
        return showPayDialog(activity, dialog, payBean, module, isReCharge, false);
    }

    /**
     * Returns true only when the dialog was shown. A null dialog returns false with no toast,
     * while a null channel list (no config) and an empty one (config without channels) each return
     * false with their own toast.
     */
    public static boolean showPayDialog(Activity activity, DDPayWayDialog dialog, DDPayBean payBean, int module, boolean isReCharge, boolean supportPayMent) {
        if (dialog != null) {
            DDArray channels = getPayChannel(activity, module);
            if (channels == null) {
                DDToast.showToast(activity, R.string.eb_pay_no_support);
            } else if (channels.isEmpty()) {
                DDToast.showToast(activity, R.string.eb_pay_no_channel);
            } else {
                // Payment info and channels are set before show so the dialog opens with them.
                dialog.setPayInfo(payBean, channels, isReCharge, supportPayMent);
                dialog.show();
                return true;
            }
        }
        return false;
    }

}
