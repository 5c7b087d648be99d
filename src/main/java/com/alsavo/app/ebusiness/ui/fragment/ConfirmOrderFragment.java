/*
 * Shows an order-confirmation screen. It reads a products bundle from the hosting activity's
 * intent, draws one row per commodity with the totals and freight, and looks up a delivery address
 * when at least one item is physical. The chosen address lives in mDDDeliveryAddress; the
 * default-address request and the address broadcasts change it, and setAddress redraws it after
 * each change. Picking a coupon re-settles the cart on the server and replaces the bundle with the
 * reply. The settlement button submits the bundle, address, message and notification flag, then
 * broadcasts the new order, clears its products from the cart cache and offers payment.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDCoupon;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.DDProductParamBean;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.detail.DDPreferentialChooseDialog;
import com.alsavo.app.ebusiness.helper.DDBaseHelper;
import com.alsavo.app.ebusiness.pay.DDPayUtil;
import com.alsavo.app.ebusiness.rest.DDAddressRest;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.ui.dialog.DDPayWayDialog;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDCartCacheUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.ebusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the confirm-order flow and acts as the single click listener for the address, settlement
 * and discount views.
 */
public class ConfirmOrderFragment extends DDEBBaseFragment implements View.OnClickListener {

    @InjectByName
    private Button eb_btn_confirm_order_settlement;

    @InjectByName
    private View v_add_address;
    @InjectByName
    private View eb_ll_common_address_exact;

    @InjectByName
    private TextView eb_tv_common_address_name;
    @InjectByName
    private TextView eb_tv_common_address_phone;
    @InjectByName
    private TextView eb_tv_common_address;

    @InjectByName
    private ToggleButton eb_tb_confirm_order_is_notification;
    @InjectByName
    private View eb_ll_confirm_order_address_empty;

    @InjectByName
    private ViewGroup eb_ll_confirm_commodity_list; // 商品列表

    @InjectByName
    private TextView eb_tv_common_price_total;
    @InjectByName
    private TextView eb_tv_common_price_total_up;
    @InjectByName
    private TextView eb_tv_confirm_order_freight;
    @InjectByName
    private EditText eb_et_confirm_order_message;

    @InjectByName
    private View view_confirm_options;
    @InjectByName
    private View view_preferential;
    @InjectByName
    private TextView eb_tv_confirm_order_preferential_content;

    /**
     * Comes from the intent's "products" extra in initData and is replaced by the settle reply
     * when a coupon is picked. createOrder submits whatever this holds at the moment of the click.
     */
    private DDProductsInfo mDDProductsInfo;

    /**
     * Null means no address is chosen, and setAddress then shows the empty-address panel instead
     * of the details.
     */
    private DDDeliveryAddress mDDDeliveryAddress; // 发送订单的地址

    /**
     * Lists the bundle's coupons once initProducts has filled it. Picking one runs the re-settle
     * listener set in initListener.
     */
    private DDPreferentialChooseDialog mDDPreferentialChooseDialog;

    /**
     * Holds a separate list copied from the bundle's coupons, so the dialog does not hold the
     * bundle's own list.
     */
    private List<DDCoupon> mCouponList;

    private ConfirmHelper mConfirmHelper;

    private DDPayWayDialog mPayWayDialog;

    /**
     * Registered against the activity in initActivityCreated and unregistered in onDestroy.
     */
    private EventReceiver mEventReceiver;

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityCreated(Bundle savedInstanceState) {
        // Listens for address create, update, delete and select events so the shown address can
        // follow edits made on other screens.
        mEventReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DDConstants.ACTION_ADDRESS_CREATE);
        filter.addAction(DDConstants.ACTION_ADDRESS_UPDATE);
        filter.addAction(DDConstants.ACTION_ADDRESS_DELETE);
        filter.addAction(DDConstants.ACTION_ADDRESS_SELECT);
        getActivity().registerReceiver(mEventReceiver, filter);
    }

    private class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A created or updated address is taken only when none is chosen yet or it has the
            // same id as the current one. Editing some other address leaves the current choice
            // alone.
            if (TextUtils.equals(action, DDConstants.ACTION_ADDRESS_CREATE) || TextUtils.equals(action, DDConstants.ACTION_ADDRESS_UPDATE)) {
                DDDeliveryAddress item = (DDDeliveryAddress) intent.getSerializableExtra("address");
                if (item != null) {
                    if (mDDDeliveryAddress == null || TextUtils.equals(mDDDeliveryAddress.id, item.id)) {
                        mDDDeliveryAddress = item;
                        setAddress();// 有地址板块显示
                    }
                }
            } else if (TextUtils.equals(action, DDConstants.ACTION_ADDRESS_SELECT)) {
                DDDeliveryAddress address = (DDDeliveryAddress) intent.getSerializableExtra("address");
                if (address != null) {
                    mDDDeliveryAddress = address;
                    setAddress();
                }
            } else if (TextUtils.equals(action, DDConstants.ACTION_ADDRESS_DELETE)) {
                DDDeliveryAddress address = (DDDeliveryAddress) intent.getSerializableExtra("address");
                // Reacts only when the deleted address is the one on screen. It clears it, shows
                // the empty panel at once, then asks the server for the default address again.
                if (address != null && mDDDeliveryAddress != null && TextUtils.equals(mDDDeliveryAddress.id, address.id)) {
                    mDDDeliveryAddress = null;
                    setAddress();
                    getAddress();
                }
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.eb_fragment_confirm_order;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and nulls the receiver so a repeated call never unregisters it twice.
        if (mEventReceiver != null) {
            getActivity().unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.eb_confirm_order_title));
    }

    @Override
    protected void initView() {
        // Fills the @InjectByName view fields from root_view. Every later use of those fields
        // depends on this running first.
        Injection.init2(this, root_view);
        mConfirmHelper = new ConfirmHelper();
        mConfirmHelper.init();
        mDDPreferentialChooseDialog = new DDPreferentialChooseDialog(mActivity);
    }

    @Override
    protected void initData() {
        // 获取对象
        mDDProductsInfo = (DDProductsInfo) getActivity().getIntent().getSerializableExtra("products");

        // With no products extra the activity closes, and no rows or address are loaded.
        if (mDDProductsInfo == null) {
            getActivity().finish();
        } else {
            initProducts();
            initAddress();
        }
    }

    @Override
    protected void initListener() {
        v_add_address.setOnClickListener(this);
        eb_btn_confirm_order_settlement.setOnClickListener(this);
        eb_ll_common_address_exact.setOnClickListener(this);
        view_preferential.setOnClickListener(this);
        mDDPreferentialChooseDialog.setOnItemChangeListener(new DDPreferentialChooseDialog.OnItemChangeListener() {
            @Override
            public void onItemChange(DDCoupon ddCoupon) {
                // The coupon is stored on the bundle before any server call. If the product list
                // is empty, the method returns without settling, but the coupon stays assigned.
                view_preferential.setVisibility(View.VISIBLE);
                mDDProductsInfo.coupon = ddCoupon;
                List<DDProductParamBean> productParamBeanList = new ArrayList<>();
                if (mDDProductsInfo.products == null || mDDProductsInfo.products.size() == 0) {
                    return;
                }
                for (DDCommodityInfo commodity : mDDProductsInfo.products) {
                    // A commodity with no sku is sent with an empty sku id rather than null.
                    String skuId = commodity.sku == null ? "" : commodity.sku.sku_id;
                    DDProductParamBean bean = new DDProductParamBean(commodity.product, skuId, commodity.number);
                    productParamBeanList.add(bean);
                }
                // Sends every product with the chosen coupon id. On success the whole bundle
                // becomes the server's reply, but only the two total labels and the discount text
                // are refreshed.
                DDCartRest.settle(productParamBeanList, mDDProductsInfo.coupon.id, new ObjectRCB<DDProductsInfo>() {
                    @Override
                    public void onSuccess(DDProductsInfo settle) {
                        mDDProductsInfo = settle;
                        eb_tv_common_price_total.setText(mContext.getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(mDDProductsInfo.total)));
                        eb_tv_common_price_total_up.setText(mContext.getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(mDDProductsInfo.total)));
                        eb_tv_confirm_order_preferential_content.setText(mDDProductsInfo.discount_info);
                    }

                    @Override
                    public void onError(NetCode arg0) {
                        // On failure the earlier bundle and totals stay as they were, with the
                        // coupon set above still on it.
                        Toast.makeText(mContext, mContext.getString(R.string.eb_select_coupon_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void initOther() {
    }

    @Override
    public void onClick(View v) {
        // The add-address view and the filled address block both open the same address list.
        if (v.getId() == R.id.v_add_address) {
            Intent intent = new Intent();
            DDController.goToAddressList(mActivity, intent);
        } else if (v.getId() == R.id.eb_btn_confirm_order_settlement) { // 结算
            createOrder();
        } else if (v.getId() == R.id.eb_ll_common_address_exact) {
            Intent intent = new Intent();
            DDController.goToAddressList(mActivity, intent);
        } else if (v.getId() == view_preferential.getId() && mDDPreferentialChooseDialog != null) {
            mDDPreferentialChooseDialog.show();
        }
    }

    /**
     * Decides whether an address is needed. For items [virtual, physical], the loop stops at index
     * 1 with needAdress true, so getAddress runs. An empty or all-virtual list hides both address
     * panels and leaves mDDDeliveryAddress null.
     */
    private void initAddress() {
        boolean needAdress = false;
        if (mDDProductsInfo != null) {
            List<DDCommodityInfo> list = mDDProductsInfo.products;
            if (null != list && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    DDCommodityInfo commodity = list.get(i);
                    if (!commodity.is_virtual) {
                        needAdress = true;
                        break;
                    }
                }
            }
        }

        if (needAdress) {
            getAddress();
        } else {
            eb_ll_common_address_exact.setVisibility(View.GONE);
            eb_ll_confirm_order_address_empty.setVisibility(View.GONE);
        }
    }

    // 查询地址
    private void getAddress() {
        // The cache and network callbacks both go through doResult, so a cached address can show
        // first and then be replaced by the server's.
        DDAddressRest.getDefaultDeliveryAddress(new ObjectRCB<DDDeliveryAddress>() {
            @Override
            public void onSuccess(DDDeliveryAddress address) {
                doResult(address);
            }

            @Override
            public void onError(NetCode error) {
                MLog.logE("get delivery address error:" + error.msg);
                // A not-found error calls setAddress with the current value, which shows the empty
                // panel when none is set. Any other error shows a toast and leaves the panels as
                // they were.
                if (error.code == com.alsavo.app.ebusiness.constants.DDConstants.CODE_ADDRESS_NOT_FOUND) { // 未找到地址
                    setAddress();
                } else {
                    Toast.makeText(mActivity, R.string.eb_confirm_order_address_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCache(DDDeliveryAddress address) {
                doResult(address);
            }

            private void doResult(DDDeliveryAddress address) {
                mDDDeliveryAddress = address;
                setAddress();
            }
        });
    }

    /**
     * Toggles the filled address block against the empty panel from mDDDeliveryAddress alone. It
     * is called after every change to that field.
     */
    private void setAddress() {
        if (mDDDeliveryAddress != null) {
            eb_ll_common_address_exact.setVisibility(View.VISIBLE);
            eb_ll_confirm_order_address_empty.setVisibility(View.GONE);

            eb_tv_common_address_name.setText(mDDDeliveryAddress.name);
            eb_tv_common_address_phone.setText(mDDDeliveryAddress.phone);
            // The address line is the district and the detail joined by one space.
            eb_tv_common_address.setText(mDDDeliveryAddress.district + " " + mDDDeliveryAddress.detail);

        } else {
            eb_ll_common_address_exact.setVisibility(View.GONE);
            eb_ll_confirm_order_address_empty.setVisibility(View.VISIBLE);
        }
    }

    private void initProducts() {
        if (mDDProductsInfo != null) {
            List<DDCommodityInfo> list = mDDProductsInfo.products;
            // Clears old rows first, so a second call rebuilds the list instead of adding to it.
            eb_ll_confirm_commodity_list.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                DDCommodityInfo item = list.get(i);
                // Inflates without attaching to the parent, so the parent's layout params apply.
                // The row is then added once, with addView below.
                View itemView = DDUIApplication.getView(mContext, R.layout.eb_item_rv_confirm_order_commodity, eb_ll_confirm_commodity_list, false);
                TextView commodityTitleTv = (TextView) itemView.findViewById(R.id.eb_tv_commodity_title);
                TextView commodityInfoTv = (TextView) itemView.findViewById(R.id.eb_tv_commodity_info_price);
                TextView commodityNumTv = (TextView) itemView.findViewById(R.id.eb_tv_confirm_order_number);
                TextView commoditySkuTv = (TextView) itemView.findViewById(R.id.eb_tv_commodity_attribute);
                DDImageView commdityIv = (DDImageView) itemView.findViewById(R.id.eb_iv_commodity_image);
                commodityTitleTv.setText(item.subject);
                // Each row shows the item's discount price formatted to two decimals through the
                // shared price string.
                commodityInfoTv.setText(getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(item.discount_price)));
                commodityNumTv.setText(getString(R.string.eb_confirm_order_commodity_number, item.number));
                commoditySkuTv.setText(item.getSkuProName());
                DDImageLoader.loadBitmap(mContext, item.image_url.toString(), commdityIv);
                eb_ll_confirm_commodity_list.addView(itemView);
                commodityNumTv.setVisibility(View.VISIBLE);
            }
            mDDPreferentialChooseDialog = new DDPreferentialChooseDialog(mActivity);
            // When the bundle has no coupons, the dialog is given no data.
            if (mDDProductsInfo.coupons != null) {
                mCouponList = new ArrayList<>();
                for (DDCoupon ddCoupon : mDDProductsInfo.coupons) {
                    mCouponList.add(ddCoupon);
                }
                mDDPreferentialChooseDialog.adapterData(mCouponList);
            }
            eb_tv_common_price_total.setText(getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(mDDProductsInfo.total)));
            eb_tv_common_price_total_up.setText(getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(mDDProductsInfo.total)));
            eb_tv_confirm_order_freight.setText(getString(R.string.eb_common_price, DDUtil.getTwoDecimalFormat(mDDProductsInfo.express_fee)));
            // The discount row is hidden when discount_info is null or empty, and shown with that
            // text otherwise.
            if (TextUtils.isEmpty(mDDProductsInfo.discount_info)) {
                view_preferential.setVisibility(View.GONE);
            } else {
                view_preferential.setVisibility(View.VISIBLE);
                eb_tv_confirm_order_preferential_content.setText(mDDProductsInfo.discount_info);
            }
        }
    }

    /**
     * Submits a new create-order request on every tap, with no check that one is already running.
     * A null address is passed on as it is.
     */
    private void createOrder() {
        // 每次都是重新创建订单的
        if (mDDProductsInfo == null) {
            Toast.makeText(mActivity, R.string.eb_confirm_order_error_products, Toast.LENGTH_SHORT).show();
            return;
        }

        // 备注
        String msg = eb_et_confirm_order_message.getText().toString();
        boolean isSendMsg = eb_tb_confirm_order_is_notification.isChecked();
        // The progress dialog is final so the callbacks below can close it.
        final Dialog dialog = DDAlert.showAlertProgress(mActivity, "正在创建订单...");
        DDOrderRest.createOrders(mDDProductsInfo, mDDDeliveryAddress, msg, isSendMsg, new ObjectRCB<DDOrdersInfo>() {
            @Override
            public void onSuccess(DDOrdersInfo bean) {
                // Returns early if the activity is gone, so no views or dialogs are touched after
                // the screen has left.
                if (activityIsNULL()) {
                    return;
                }
                // A null reply is turned into a NetCode with code -4 and sent to onError, so the
                // progress dialog still closes and a message is shown.
                if (bean != null) {
                    // Closes the progress dialog, then broadcasts the order, then clears the cart
                    // cache, then offers payment.
                    dismissDialog();
                    sendOrderCreteBroadcast(bean);
                    updateCommodityDb(bean);
                    showPayWayDialog(bean);
                } else {
                    onError(new NetCode(-4, getString(R.string.eb_confirm_order_submit_error)));
                }
            }

            @Override
            public void onError(NetCode error) {
                if (activityIsNULL()) {
                    return;
                }
                dismissDialog();
                DDToast.showToast(error.msg);
            }

            private void dismissDialog() {
                // Dismisses only a dialog that is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Removes each ordered product from the local cart cache, opening the database through
     * DDSqlite.create for every item. A null order or an empty item list does nothing.
     */
    private void updateCommodityDb(DDOrdersInfo ordersInfo) {
        if (ordersInfo == null) { // 表明这里没有数据
            return;
        }

        List<DDCommodityInfo> commodityInfoList = ordersInfo.getItems();
        if (commodityInfoList != null && !commodityInfoList.isEmpty()) {
            for (DDCommodityInfo commodityInfo : commodityInfoList) {
                DDCartCacheUtils.deleteCommdition(DDSqlite.create(mContext), commodityInfo.getProduct());
            }
        }
    }

    /**
     * 跳转订单详情
     */
    private void gotoOrdersInfo(DDOrdersInfo ordersInfo) {
        Intent intent = new Intent();
        intent.putExtra("order_info", ordersInfo);
        if (!getActivity().getIntent().getBooleanExtra("is_pay_from_detail", false)) {
            DDController.goToOrderDetail(mActivity, intent);
        }
    }

    /**
     * Opens the pay-order screen with the order stored under KEY_INTENT_ORDER_INFO.
     */
    private void gotoPayPage(DDOrdersInfo ordersInfo) {
        Intent intent = new Intent();
        intent.putExtra(com.alsavo.app.ebusiness.constants.DDConstants.KEY_INTENT_ORDER_INFO, ordersInfo);
        DDController.goToPayOrder(mContext, intent);
    }

    /**
     * 发送订单创建完成之后的广播
     */
    private void sendOrderCreteBroadcast(DDOrdersInfo orderInfo) {
        Intent intent = new Intent();
        intent.setAction(DDConstants.ACTION_ORDER_CREATE);
        intent.putExtra("order_info", orderInfo);
        getActivity().sendBroadcast(intent);
    }

    private void showPayWayDialog(DDOrdersInfo ordersInfo) {
        // The starting true is always overwritten by showPayDialog's result, unless the method
        // returns early.
        boolean isShow = true;
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Creates the pay-way dialog on first use and reuses it after that.
        if (mPayWayDialog == null) {
            mPayWayDialog = new DDPayWayDialog(mActivity);
        }
        // If the pay dialog is not shown, the user goes to the order info and this activity
        // finishes instead.
        isShow = DDPayUtil.showPayDialog(mActivity, mPayWayDialog, ordersInfo, 0, false);
        if (!isShow) {
            DDPayUtil.gotoOrdersInfo(mActivity, ordersInfo);
            mActivity.finish();
        }
    }

    /**
     * Every hook is empty. initView still creates it and calls init.
     */
    private class ConfirmHelper extends DDBaseHelper {
        @Override
        protected void initFirst() {
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initOther() {
        }

    }
}
