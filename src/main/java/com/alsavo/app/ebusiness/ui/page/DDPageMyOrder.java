/*
 * Shows the signed-in member's order list, filtered by a status tab, with pull-to-refresh and
 * paging. Every load goes through getMyOrderList, which checks login. It then loads either the
 * paged EC list through a Retrofit/Rx request or the YouZan list through a callback, and both end
 * in onLoadOrderListSuccess or onLoadOrderListError. mLoadPage and the list's loading-more flag
 * decide whether a result replaces or extends mOrdersInfoList. Tab changes and reload requests
 * arrive as EventBus events, while order broadcasts cancel, delete, mark received or reload
 * entries.
 */
package com.alsavo.app.ebusiness.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.adapter.DDMyOrderAdapter;
import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.bean.wrapper.DDOrdersInfoWrapper;
import com.alsavo.app.ebusiness.context.EBContext;
import com.alsavo.app.ebusiness.event.DDMyOrderEvent;
import com.alsavo.app.ebusiness.rest.DDIOrderRest;
import com.alsavo.app.ebusiness.rest.DDOrderRest;
import com.alsavo.app.ebusiness.ui.viewholder.myorder.DDMoTabViewHolder;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.MLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.page.DDPageCover;
import com.alsavo.baseui.recyclerview.LoadMoreScrollListener;
import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.callbak.DDEventBusCallback;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ebusiness.R;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.network.RxUtil;
import com.alsavo.utils.v3.DDViewUtils;
import com.alsavo.view.DDViewGroup;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描    述： 我的订单-界面
 */
public class DDPageMyOrder extends DDPageCover {
    @InjectByName
    private LinearLayout eb_ll_my_order_root;
    @InjectByName
    private RecyclerViewLayout eb_rv_my_order_content;

    /**
     * Divider height between order rows in dp, converted to pixels in initListView.
     */
    private static final int DIVIDER_LIST_HEIGHT = 10;
    /**
     * Backs the adapter directly and is cleared and refilled in place, so every change is followed
     * by a notify on mMyOrderAdapter.
     */
    private List<DDOrdersInfo> mOrdersInfoList;

    private DDMyOrderAdapter mMyOrderAdapter;
    private DDMoTabViewHolder mTabViewHolder;
    private EventReceiver mEventReceiver;
    private Disposable mMyOrderListDisposable;
    private DDIOrderRest mOrderRest;
    /**
     * Current status tab. EC requests filter by it, and onLoadOrderListEvent compares against it
     * to decide whether the list must be cleared.
     */
    private String mStatus;
    /**
     * 1-based EC page number. It is reset to 1 on refresh, resume, payment and tab events, raised
     * by loadMore, and lowered again when a load-more request fails.
     */
    private int mLoadPage = 1;

    /**
     * The receiver is registered here rather than in onCreate. initData needs mTabViewHolder from
     * initView, so this call order matters, and initData already starts a first load.
     */
    public DDPageMyOrder(DDViewContext viewContext, DDViewGroup parent,
                         DDConfigPage pageConfig) {
        super(initActivityTheme(viewContext), parent, pageConfig);

        registerReceiver();
        initActionBar();
        initView();
        initData();
        initCallback();
    }

    public DDPageMyOrder(DDViewContext viewContext, DDViewGroup parent) {
        this(viewContext, parent, null);
    }

    /**
     * Static because it runs as an argument of the super call, before the instance exists; the
     * theme is set on the context before the base page is built with it.
     */
    private static DDViewContext initActivityTheme(DDViewContext viewContext) {
        viewContext.context.setTheme(R.style.activity_theme_my_order);
        return viewContext;
    }

    private void registerReceiver() {
        mEventReceiver = new EventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DDConstants.ACTION_ORDER_CANCEL);
        filter.addAction(DDConstants.ACTION_ORDER_DELETE);
        filter.addAction(DDConstants.ACTION_ORDER_PAY);
        filter.addAction(DDConstants.ACTION_ORDER_RECEIVER);
        mContext.registerReceiver(mEventReceiver, filter);
    }

    private void initActionBar() {
        setActionBarTitle(mContext.getString(R.string.eb_my_order_title));
    }

    private void initView() {
        Injection.init(this, getView());
        initMargins();

        enableUnLoginCover();
        mTabViewHolder = new DDMoTabViewHolder(getView());

        initListView();
    }

    private void initListView() {
        eb_rv_my_order_content.setProgressBarColor(DDThemeColorUtils.getThemeColor());
        eb_rv_my_order_content.setLayoutManager(new LinearLayoutManager(mContext));
        eb_rv_my_order_content.setDivider(mContext.getResources().getColor(R.color.eb_bg_my_order_dibider), DDScreenUtils.dpToPx(DIVIDER_LIST_HEIGHT));
        eb_rv_my_order_content.setEmptyImage(R.drawable.dd_tip_empty_order_2x);
        eb_rv_my_order_content.setAllowRefresh(true);
        eb_rv_my_order_content.setThemeColor(DDThemeColorUtils.getThemeColor());
        eb_rv_my_order_content.setCanLoadMore(true);
        eb_rv_my_order_content.setRefreshEnable(true);
    }

    private void initMargins() {
        DDViewUtils.setViewPadding(eb_ll_my_order_root, super.getMargins());
    }

    /**
     * Each resume reloads the first page, so the list reflects changes made on other pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        eb_rv_my_order_content.setIsLoadingMore(false);
        mLoadPage = 1;
        getMyOrderList();
    }

    @Override
    public DDMargins getMargins() {
        return DDMargins.EMPTY;
    }

    @Override
    protected View getPageView(Context context) {
        return DDUIApplication.getView(context, R.layout.eb_fragment_my_order);
    }

    /**
     * The status argument is passed through the tab holder's getRealTabStatus before it is used to
     * switch the tab and filter requests.
     */
    private void initData() {
        mOrdersInfoList = new ArrayList<>();
        mMyOrderAdapter = new DDMyOrderAdapter(mOrdersInfoList);
        eb_rv_my_order_content.setAdapter(mMyOrderAdapter);
        eb_rv_my_order_content.showLoading();
        mStatus = mViewContext.getStringArgument("status");
        mStatus = mTabViewHolder.getRealTabStatus(mStatus);
        mTabViewHolder.switchTab(mStatus);
        getMyOrderList();
    }

    private void initCallback() {
        // Pull-to-refresh restarts at page 1 for the current status.
        eb_rv_my_order_content.setDataLoadListener((layout, flag) -> {
            eb_rv_my_order_content.setIsLoadingMore(false);
            mLoadPage = 1;
            getMyOrderList();
        });
        eb_rv_my_order_content.getRecyclerView().addOnScrollListener(mLoadMoreScrollListener);
        mTabViewHolder.initCallback();
    }

    /**
     * Runs only when more pages may exist and no load-more is pending, so fast scrolling can't
     * skip pages. The flag set here later tells onLoadOrderListSuccess to append instead of
     * replacing.
     */
    private LoadMoreScrollListener mLoadMoreScrollListener = new LoadMoreScrollListener() {
        @Override
        public void loadMore() {
            if (eb_rv_my_order_content.getCanLoadMore() && !eb_rv_my_order_content.IsLoadingMore()) {
                eb_rv_my_order_content.setIsLoadingMore(true);
                mLoadPage += 1;
                getMyOrderList();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mEventBusCallback.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mEventReceiver != null) {
            mContext.unregisterReceiver(mEventReceiver);
            mEventReceiver = null;
        }

        mEventBusCallback.onDestroy();
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before onCreate
     * registers it.
     */
    private DDEventBusCallback mEventBusCallback = new MyOrderEventCallback();

    /** Public, so that EventBus may call its subscriber method (it can't call one of an anonymous class). */
    public class MyOrderEventCallback extends DDEventBusCallback {

        @Subscribe
        public void onMyOrderEvent(DDMyOrderEvent event) {
            // Event 1 switches to event.status, but only when it has no source or comes from this
            // page's own tab holder. Event 2 reloads the current status, and event 3 only redraws
            // the list.
            switch (event.event) {
                case 1:
                    if (event.source == null || event.source == mTabViewHolder) {
                        onLoadOrderListEvent(event.status);
                    }
                    break;
                case 2:
                    onLoadOrderListEvent(mStatus);
                    break;
                case 3:
                    onNotifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A new status empties the list at once and shows loading, so rows from the old tab never
     * appear under the new one. The same status just reloads page 1 over the current rows.
     */
    private void onLoadOrderListEvent(String status) {
        if (!TextUtils.equals(status, mStatus)) {
            mOrdersInfoList.clear();
            mMyOrderAdapter.notifyDataSetChanged();

            mStatus = status;
            eb_rv_my_order_content.showLoading();
        }

        eb_rv_my_order_content.setIsLoadingMore(false);
        mLoadPage = 1;
        // This goes through getMyOrderList, so the login check and the YouZan branch apply.
        getMyOrderList();
    }

    private void onNotifyDataSetChanged() {
        mMyOrderAdapter.notifyDataSetChanged();
    }

    /**
     * 根据商业类型获取订单列表
     */
    private void getMyOrderList() {
        // 未登录禁止查看订单
        if (!DDMemberManager.isLogin()) {
            return;
        }

        // The loading cover only appears for an empty list; refreshing a filled list keeps its
        // rows visible while loading.
        if (mOrdersInfoList.isEmpty()) {
            eb_rv_my_order_content.showLoading();
        }

        // When neither business type applies, nothing is requested.
        if (EBContext.isEC()) {
            loadOrderList();
        } else if (EBContext.isYouZan()) {
            loadYouzanOrderList();
        }
    }

    /**
     * Disposing the previous request first means only the latest page or status can deliver a
     * result, so an older response can't overwrite a newer one.
     */
    private void loadOrderList() {
        if (mMyOrderListDisposable != null && !mMyOrderListDisposable.isDisposed()) {
            mMyOrderListDisposable.dispose();
            // A request disposed while it connects leaves its closed connection in its client's pool, where OkHttp
            // 3.14 would retry the next request without end: the next request takes a new client.
            mOrderRest = null;
        }

        // The response is mapped to a wrapper, delivered on the schedulers RxUtil picks, and cut
        // off when the context is destroyed. A missing wrapper or missing data counts as an error.
        mMyOrderListDisposable = getIOrderRest().getMyOrderList(mLoadPage, mStatus)
                .compose(DDRxUtils.res2Model(DDOrdersInfoWrapper.class))
                .compose(RxUtil.scheduler())
                .compose(RxUtil.bindUntilDestroy(mContext))
                .subscribe(wrapper -> {
                            if (wrapper != null && wrapper.data != null) {
                                onLoadOrderListSuccess(wrapper.data);
                            } else {
                                onLoadOrderListError(mContext.getString(R.string.eb_tips_order_commodity_get_order_fail));
                            }
                        }, e -> {
                            e.printStackTrace();
                            // A failed load-more steps the page back so the next scroll asks for
                            // the same page again: if page 3 fails, mLoadPage returns to 2, and
                            // the next loadMore raises it to 3.
                            if (eb_rv_my_order_content.IsLoadingMore()) {
                                eb_rv_my_order_content.setIsLoadingMore(false);
                                mLoadPage -= 1;
                            }
                            eb_rv_my_order_content.showFailure();
                            onLoadOrderListError(e.getMessage());
                        }
                );
    }

    /**
     * The Retrofit API is created lazily once and reused for every page request until one is disposed.
     */
    private DDIOrderRest getIOrderRest() {
        if (mOrderRest == null) {
            mOrderRest = RetrofitInstance.createApi(DDIOrderRest.class);
        }
        return mOrderRest;
    }

    /**
     * This request passes no page or status; its result goes through the same success and error
     * handlers.
     */
    private void loadYouzanOrderList() {
        DDOrderRest.getYouzanOrderList(new ArrayRCB<DDOrdersInfo>() {
            @Override
            public void onSuccess(ArrayList<DDOrdersInfo> data) {
                onLoadOrderListSuccess(data);
            }

            @Override
            public void onError(NetCode code) {
                onLoadOrderListError(code.msg);
            }
        });
    }

    /**
     * Replaces the list unless a load-more is pending, in which case the page is appended. A page
     * of 20 or more orders allows another load-more, while a shorter page, say 12, ends paging. A
     * null list leaves the paging flag unchanged.
     */
    private void onLoadOrderListSuccess(List<DDOrdersInfo> list) {
        if (activityIsNULL()) {
            return;
        }

        if (!eb_rv_my_order_content.IsLoadingMore()) {
            mOrdersInfoList.clear();
        }
        if (list != null) {
            mOrdersInfoList.addAll(list);
            boolean canLoadNextPage = list.size() >= 20;
            eb_rv_my_order_content.setCanLoadMore(canLoadNextPage);
        }
        mMyOrderAdapter.notifyDataSetChanged();
        eb_rv_my_order_content.showData(true);
        eb_rv_my_order_content.updateCover();
    }

    /**
     * Logs and toasts the message and shows the failure cover; like the success path, it does
     * nothing once the activity is finishing.
     */
    private void onLoadOrderListError(String errorMsg) {
        if (activityIsNULL()) {
            return;
        }

        MLog.log("getMyOrderList error :: " + errorMsg);
        DDToast.showToast(mContext, errorMsg);
        eb_rv_my_order_content.showFailure();
    }

    private boolean activityIsNULL() {
        return mActivity.isFinishing();
    }

    /**
     * Updates rows in place by matching order_no against the broadcast's order_info extra. Only
     * the first match is changed, and broadcasts without that extra are ignored, except a payment,
     * which reloads page 1.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, DDConstants.ACTION_ORDER_CANCEL)) {
                DDOrdersInfo order = (DDOrdersInfo) intent.getSerializableExtra("order_info");
                if (order == null) return;

                for (int i = 0; i < mOrdersInfoList.size(); i++) {
                    DDOrdersInfo info = mOrdersInfoList.get(i);
                    if (TextUtils.equals(info.order_no, order.order_no)) {
                        info.setClosed();
                        mMyOrderAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            } else if (TextUtils.equals(action, DDConstants.ACTION_ORDER_DELETE)) {
                DDOrdersInfo order = (DDOrdersInfo) intent.getSerializableExtra("order_info");
                if (order == null) return;

                for (int i = 0; i < mOrdersInfoList.size(); i++) {
                    DDOrdersInfo info = mOrdersInfoList.get(i);
                    if (TextUtils.equals(info.order_no, order.order_no)) {
                        // Breaking right after the removal keeps the loop from continuing over
                        // shifted indices.
                        mOrdersInfoList.remove(info);
                        mMyOrderAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            } else if (TextUtils.equals(action, DDConstants.ACTION_ORDER_PAY)) {
                eb_rv_my_order_content.setIsLoadingMore(false);
                mLoadPage = 1;
                getMyOrderList();

            } else if (TextUtils.equals(action, DDConstants.ACTION_ORDER_RECEIVER)) {
                DDOrdersInfo order = (DDOrdersInfo) intent.getSerializableExtra("order_info");
                if (order == null) return;

                for (int i = 0; i < mOrdersInfoList.size(); i++) {
                    DDOrdersInfo info = mOrdersInfoList.get(i);
                    if (TextUtils.equals(info.order_no, order.order_no)) {
                        info.setSuccess();
                        mMyOrderAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    }
}
