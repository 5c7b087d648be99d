/*
 * Shows the order confirmation page. It reads the order preview passed in the view context under
 * "__content__" and hands it to one data controller, which the list adapter and the bottom bar
 * both use. When no preview was passed, it finishes the activity instead. Address broadcasts
 * update the address row through the view-holder controller. EventBus events either re-settle the
 * order with the server or verify the form and create the order. The receiver and the subscriber
 * are registered in onCreate and removed in onDestroy, and settle callbacks are dropped once the
 * activity is finishing.
 */
package com.alsavo.app.ebusiness.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.adapter.DDConfirmOrderAdapter;
import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.bean.DDOrderPreviewBeans;
import com.alsavo.app.ebusiness.bean.DDSettleRequestBean;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoViewHolderController;
import com.alsavo.app.ebusiness.event.DDConfirmOrderEvent;
import com.alsavo.app.ebusiness.rest.DDCartRest;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoBottomBarViewHolder;
import com.alsavo.app.ebusiness.ui.widget.recyclerview.DDDividerItemDecoration;
import com.alsavo.app.ebusiness.utils.DDEbScoreUtils;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.page.DDPageCover;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ebusiness.R;
import com.alsavo.view.DDViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描    述： 订单确认界面
 */
public class DDPageConfirmOrder extends DDPageCover {
    @InjectByName
    private LinearLayout eb_ll_confirm_order_root;
    @InjectByName
    private RecyclerView eb_rv_confirm_order_content;
    @InjectByName
    private LinearLayout eb_ll_co_bottom_bar_root;

    private EventReceiver mEventReceiver;
    private DDConfirmOrderAdapter mConfirmOrderAdapter;
    private DDCoBottomBarViewHolder mCoBottomBarViewHolder;
    /**
     * Shared by the adapter, the bottom bar and the settle callback, so new data given to it
     * through notifyData is seen by all of them.
     */
    private DDCoDataController mCoDataController = new DDCoDataController();
    /**
     * Holds the address row and the form state; the broadcast receiver writes addresses into it,
     * and order creation checks it with isDataVerify before filling.
     */
    private DDCoViewHolderController mCoViewHolderController = new DDCoViewHolderController();
    private ConfirmOrderEvent mConfirmOrderEvent = new ConfirmOrderEvent();

    /**
     * Injection must run first, because initView and initData use the injected views. The bottom
     * bar is only built when initData found a preview, so without a preview mCoBottomBarViewHolder
     * stays null.
     */
    public DDPageConfirmOrder(DDViewContext viewContext, DDViewGroup parent, DDConfigPage pageConfig) {
        super(viewContext, parent, pageConfig);
        Injection.init(this, getView());

        initView();

        if (initData()) {
            initBootViewHolder();
        }
    }

    public DDPageConfirmOrder(DDViewContext viewContext, DDViewGroup parent) {
        this(viewContext, parent, null);
    }

    private void initView() {
        initMargins();
        initActionBar();
        initRvView();
        // 进入界面时隐藏软键盘
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Returns false and finishes the activity when no preview was passed. Otherwise it binds the
     * adapter and records whether the view context marks this as a score order, which
     * onReSettleClick later turns into the request type "score".
     */
    private boolean initData() {
        DDOrderPreviewBeans previewBeans = (DDOrderPreviewBeans) mViewContext.getSerializableArgument("__content__");
        if (previewBeans == null) {
            mActivity.finish();
            return false;
        }

        mCoDataController.setOrderPreviewBeans(previewBeans);
        mConfirmOrderAdapter = new DDConfirmOrderAdapter(mCoDataController);
        mConfirmOrderAdapter.setViewHolderController(mCoViewHolderController);
        eb_rv_confirm_order_content.setAdapter(mConfirmOrderAdapter);

        mCoDataController.setScoreAction(DDEbScoreUtils.isScoreActionByViewContext(mViewContext));

        return true;
    }

    /**
     * Vertical list whose rows are separated by 10dp dividers in the common divider color.
     */
    private void initRvView() {
        eb_rv_confirm_order_content.setLayoutManager(new LinearLayoutManager(mContext));
        DDDividerItemDecoration itemDecoration = new DDDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColor(mContext.getResources().getColor(R.color.eb_common_divider));
        itemDecoration.setItemSize(DDScreenUtils.dpToPx(10));
        itemDecoration.setIsFoot(false);
        eb_rv_confirm_order_content.addItemDecoration(itemDecoration);
    }

    private void initBootViewHolder() {
        mCoBottomBarViewHolder = new DDCoBottomBarViewHolder(eb_ll_co_bottom_bar_root);
        mCoBottomBarViewHolder.setCoDataController(mCoDataController);
    }

    private void initActionBar() {
        setActionBarTitle(mContext.getString(R.string.eb_confirm_order_title));
    }

    @Override
    protected View getPageView(Context context) {
        return DDUIApplication.getView(context, R.layout.eb_page_confirm_order);
    }

    /**
     * Applies the margins supplied by the base page as padding of the root layout; nothing is
     * applied when they are null.
     */
    private void initMargins() {
        DDMargins margins = super.getMargins();
        if (margins != null) {
            eb_ll_confirm_order_root.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());
        }
    }

    /**
     * Reports no margins; the real ones are read through super.getMargins in initMargins.
     */
    @Override
    public DDMargins getMargins() {
        return DDMargins.EMPTY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Listens for the four address actions on the activity; onDestroy unregisters this same
        // object from the same activity.
        mEventReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DDConstants.ACTION_ADDRESS_CREATE);
        filter.addAction(DDConstants.ACTION_ADDRESS_UPDATE);
        filter.addAction(DDConstants.ACTION_ADDRESS_DELETE);
        filter.addAction(DDConstants.ACTION_ADDRESS_SELECT);
        mActivity.registerReceiver(mEventReceiver, filter);

        mConfirmOrderEvent.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and reset turn a second onDestroy into a no-op, since unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (mEventReceiver != null) {
            mActivity.unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }

        mConfirmOrderEvent.onDestroy();
    }

    /**
     * True only for an existing activity that is finishing; the settle callbacks use it to skip UI
     * updates while the page closes.
     */
    private boolean isFinishing() {
        return mActivity != null && mActivity.isFinishing();
    }

    /**
     * 广播接收器
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The address extra is optional: without it, create, update and select all pass null,
            // the same as a delete.
            String action = intent.getAction();

            DDDeliveryAddress address = null;
            if (intent.hasExtra("address")) {
                address = (DDDeliveryAddress) intent.getSerializableExtra("address");
            }

            if (TextUtils.equals(action, DDConstants.ACTION_ADDRESS_CREATE)
                    || TextUtils.equals(action, DDConstants.ACTION_ADDRESS_UPDATE)) {
                setAddress(address);
            } else if (TextUtils.equals(action, DDConstants.ACTION_ADDRESS_SELECT)) {
                setAddress(address);
            } else if (TextUtils.equals(action, DDConstants.ACTION_ADDRESS_DELETE)) {
                setAddress(null);
            }
        }

        /**
         * Stores the address in the view-holder controller, then scrolls the list back to position
         * 0.
         */
        private void setAddress(DDDeliveryAddress address) {
            mCoViewHolderController.setAddress(address);
            eb_rv_confirm_order_content.scrollToPosition(0);
        }
    }

    /**
     * EventBus throws when a subscriber registers twice, so the isRegistered checks make repeated
     * onCreate or onDestroy calls harmless.
     */
    public class ConfirmOrderEvent {
        public void onCreate() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void onDestroy() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe
        public void onConfirmOrderEvent(DDConfirmOrderEvent event) {
            // Event 1 re-settles the order and event 2 verifies and submits it; any other value is
            // ignored.
            switch (event.event) {
                case 1:
                    onReSettleClick();
                    break;
                case 2:
                    onDataVerifyAndFill();
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a settle request from the current preview; a null request ends here without a
         * network call. On success the server response replaces the data in the shared controller
         * and in the bottom bar, so the totals in both come from the server.
         */
        private void onReSettleClick() {
            DDSettleRequestBean settleRequest = DDSettleRequestBean.convertOrderPreviewBeans(mCoDataController.getOrderPreviewBeans());
            if (settleRequest == null) return;

            if (mCoDataController.isScoreAction()) {
                settleRequest.type = "score";
            }

            DDCartRest.settle(settleRequest, new ObjectRCB<DDOrderPreviewBeans>() {
                @Override
                public void onSuccess(DDOrderPreviewBeans data) {
                    if (isFinishing()) return;

                    mCoDataController.notifyData(data);
                    // the coupon row (the list's last) is bound to the new data, so a coupon chosen next goes into it
                    if (mCoDataController.isHaveGlobalCoupons()) {
                        mConfirmOrderAdapter.notifyItemChanged(mConfirmOrderAdapter.getItemCount() - 1);
                    }
                    mCoBottomBarViewHolder.seOrderPreviewsBeans(data);
                }

                @Override
                public void onError(NetCode code) {
                    // On failure the previous preview stays in place; only the server message is
                    // shown and logged.
                    if (isFinishing()) return;

                    DDToast.showToast(code.msg);
                    DDLog.e("确认订单界面结算失败，code:" + code);
                }
            });
        }

        /**
         * Fills the form data into the controller only after it verifies, and creates the order
         * after filling so the order carries the filled values; a failed check stops both.
         */
        private void onDataVerifyAndFill() {
            if (mCoViewHolderController.isDataVerify()) {
                mCoViewHolderController.dataFill();
                mCoBottomBarViewHolder.createOrder();
            }
        }
    }
}
