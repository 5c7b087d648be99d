/*
 * Shows the delivery address section of the order confirmation screen and keeps the data
 * controller's selected address in step with what is displayed. After a controller is registered,
 * an all-virtual order hides both address layouts. Any other order fetches the default address,
 * and the section then shows either the filled address or an empty "add address" prompt.
 * setDeliveryAddress swaps the address in from outside: on null it fetches the default again, and
 * otherwise it pushes the choice to the controller and posts event code 1. Verification fails only
 * for a non-virtual order that has no address.
 */
package com.alsavo.app.ebusiness.ui.viewholder.confirmorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.app.ebusiness.event.DDConfirmOrderEvent;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.control.DDController;
import com.alsavo.ebusiness.R;

import org.greenrobot.eventbus.EventBus;

public class DDCoAddressViewHolder extends DDCoBaseViewHolder {

    @InjectByName
    private LinearLayout eb_ll_co_address_action_add;
    @InjectByName
    private LinearLayout eb_ll_co_address_exact;
    @InjectByName
    private TextView eb_tv_common_address, eb_tv_common_address_name, eb_tv_common_address_phone;
    @InjectByName
    private RelativeLayout eb_ll_confirm_order_address_empty;

    /**
     * Address currently shown, where null means none. It is written by setDeliveryAddress and by
     * fetch results, and read by verification and fill.
     */
    private DDDeliveryAddress mDeliveryAddress;//订单传参过来的默认收获地址

    private Context mContext;

    /**
     * updateAddressUi dereferences this, so setCoDataController must run before setDeliveryAddress
     * or any fetch result reaches updateAddressUi.
     */
    private DDCoDataController mCoDataController;

    public DDCoAddressViewHolder(ViewGroup parent) {
        super(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_co_address, parent, false));
        // The parent's context is kept so the click listener can open the address list later.
        mContext = parent.getContext();
        initView();
        initListener();
    }

    private void initView() {
        // Binds the annotated fields from itemView by name. This must run before initListener,
        // which dereferences them.
        Injection.init(this, itemView);
    }

    private void initListener() {
        // Both layouts share one listener, so tapping the empty prompt or the filled address opens
        // the same address list.
        eb_ll_confirm_order_address_empty.setOnClickListener(mOnClickListener);
        eb_ll_co_address_exact.setOnClickListener(mOnClickListener);
    }

    /**
     * 注册数据控制器 ,用于后台最终生成订单
     */
    public void setCoDataController(DDCoDataController coDataController) {
        mCoDataController = coDataController;
        // An all-virtual order needs no address, so both layouts are hidden and nothing is
        // fetched. isVHDataVerify also passes in this case.
        if (mCoDataController.isAllVirtual()) {
            setViewGone(eb_ll_confirm_order_address_empty);
            setViewGone(eb_ll_co_address_exact);
        } else {
            loadAddress();
        }
    }

    public void setDeliveryAddress(DDDeliveryAddress deliveryAddress) {
        mDeliveryAddress = deliveryAddress;
        // The UI is redrawn before branching, so a null address shows the empty prompt at once
        // while the fetch is running.
        updateAddressUi();
        if (deliveryAddress == null) {
            loadAddress();
        } else {
            postReSettle();
        }
    }

    private void postReSettle() {
        //post地址选择后的改变
        mCoDataController.setSelectAddress(mDeliveryAddress);
        // Posts event code 1, the same code the coupon holder posts after a coupon change, so
        // listeners can react to the new selection.
        EventBus.getDefault().post(new DDConfirmOrderEvent(1));
    }

    /**
     * 加载订单收货地址
     */
    private void loadAddress() {
        // Cached and network results both go through doResult, so a cached address can be shown
        // first and then replaced.
        DDAddressRest.getDefaultDeliveryAddress(new ObjectRCB<DDDeliveryAddress>() {

            @Override
            public void onSuccess(DDDeliveryAddress deliveryAddress) {
                doResult(deliveryAddress);
            }

            @Override
            public void onError(NetCode netCode) {
                MLog.logE("get delivery address error:" + netCode.msg);
                // An address-not-found code is treated as having no address: the section is
                // redrawn from the current field, which gives the empty prompt when it is null.
                // Any other error only shows a toast and leaves the section as it was.
                if (netCode.code == DDConstants.CODE_ADDRESS_NOT_FOUND) {
                    updateAddressUi();
                } else {
                    DDToast.showToast(R.string.eb_confirm_order_address_error);
                }
            }

            @Override
            public void onCache(DDDeliveryAddress deliveryAddress) {
                doResult(deliveryAddress);
            }

            // Unlike setDeliveryAddress, a fetched address is stored and shown without posting any
            // event.
            private void doResult(DDDeliveryAddress deliveryAddress) {
                mDeliveryAddress = deliveryAddress;
                updateAddressUi();
            }
        });
    }

    /**
     * 更新的UI最后UI地址
     */
    private void updateAddressUi() {
        // The controller gets the address even when it is null, so clearing the address also
        // clears the controller's selection.
        mCoDataController.setSelectAddress(mDeliveryAddress);
        if (mDeliveryAddress == null) {
            showAddressEmpty();
        } else {
            showAddressExact();
            updateAddressExactUi();
        }
    }

    /**
     * 显示加地址按钮添加地址
     */
    private void showAddressEmpty() {
        setViewVisible(eb_ll_confirm_order_address_empty);
        setViewGone(eb_ll_co_address_exact);
    }

    /**
     * 显示有地址的布局
     */
    private void showAddressExact() {
        setViewVisible(eb_ll_co_address_exact);
        setViewGone(eb_ll_confirm_order_address_empty);
    }

    /**
     * 更新对应地址的UI
     */
    private void updateAddressExactUi() {
        // Only reached from updateAddressUi when the address is non-null.
        DDDeliveryAddress exactDeliveryAddress = mDeliveryAddress;
        eb_tv_common_address_name.setText(exactDeliveryAddress.name);
        eb_tv_common_address_phone.setText(exactDeliveryAddress.phone);
        // District and detail are joined with one space, e.g. district "Haidian" and detail "Road
        // 5" give "Haidian Road 5".
        eb_tv_common_address.setText(exactDeliveryAddress.district + " " + exactDeliveryAddress.detail);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty Intent is passed, so the current address is not handed to the list screen.
            DDController.goToAddressList(mContext, new Intent());
        }
    };

    @Override
    public boolean isVHDataVerify() {
        // With no controller registered yet, verification does not block the order.
        if (mCoDataController == null) {
            return true;
        }
        if (mCoDataController.isAllVirtual()) {
            return true;
        }
        if (mDeliveryAddress == null) {
            // The toast plus false stops the base class's isDataVerify chain at this holder.
            DDToast.showToast(R.string.eb_tips_confirm_order_plz_add_address);
            return false;
        }
        return true;
    }

    @Override
    public void executeVHDataFill() {
        if (mCoDataController != null) {
            // The current address is written again at fill time, so the controller holds the
            // latest value when the order is built.
            mCoDataController.setSelectAddress(mDeliveryAddress);
        }
    }
}
