/*
 * Shows an order-management screen with two parts: a header of order statistics for a chosen time
 * period, and a tab strip whose tabs each show an order list filtered by one order status.
 * onCreate binds the views, wires the tabs and both popup menus in initView, then loads today's
 * statistics; picking a period in the time popup reloads them through loadStaticsDatas. Tab and
 * "more" popup choices map to an OrderDataBean.STATUS and pass through switchPage, which keeps one
 * OrdersListPage per status tag in the fragment manager and only hides or shows them. Status
 * changes arriving over EventBus refresh the affected list pages, and onDestroy unregisters,
 * resets OrdersContext and destroys both popup menus.
 */
package com.alsavo.manager.orders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.orders.bean.OrderDataBean;
import com.alsavo.manager.orders.bean.OrderStaticsBean;
import com.alsavo.manager.orders.context.EventResult;
import com.alsavo.manager.orders.context.OrdersApiHolder;
import com.alsavo.manager.orders.context.OrdersContext;
import com.alsavo.manager.orders.utils.CommonUtils;
import com.alsavo.manager.orders.utils.PopMenuManager;
import com.alsavo.manager.orders.widget.MoreChooseTab;
import com.alsavo.network.RxUtil;

import io.reactivex.functions.Consumer;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrdersManager extends BaseActionBarActivity {

    /**
     * Tab strip height: 45dp converted to pixels once when the class loads, then set as pagerTab's
     * layout height in initView.
     */
    private static final int TAB_HEIGHT = DDScreenUtils.dpToPx(45);

    /**
     * Period codes passed to loadStaticsDatas and getStartTime; their order differs from the
     * timePeriods menu, so choseTimePeriod maps menu positions onto them.
     */
    private static final int TIME_TYPE_TODAY = 0;
    private static final int TIME_TYPE_YESTERDAY = 1;
    private static final int TIME_TYPE_WEEK = 2;
    private static final int TIME_TYPE_MONTH = 3;
    //订单状态标题
    private String[] pageTitles = {"全部", "未支付", "待发货", "未确认", "其它"};
    //订单下拉状态标题
    private String[] moreTitles = {"已发货", "已成功", "已关闭"};
    //订单状态时间段
    private String[] timePeriods = new String[]{"昨日", "今日", "最近7天", "本月"};
    //展示统计数据的view
    private TextView staticsTimeTitle, paidOrderNum, unpaidOrderNum, allOrderNum, incomeAvailable;
    private MoreChooseTab pagerTab;
    private FragmentManager pageManager;
    /**
     * popMenuManager lists the moreTitles statuses under the "more" tab; timeChoseManager lists
     * timePeriods for the statistics header.
     */
    private PopMenuManager popMenuManager, timeChoseManager;
    /**
     * Fragment currently visible in content_container; switchPage hides it before showing another.
     */
    private Fragment currentPage;
    /**
     * Tag of the visible status page; the event handler compares it with the ALL tag.
     */
    private String currentStatusTag;
    /**
     * Stays -1 until a tab or the more entry is chosen; the more handler sets it to the last title
     * index, 4, which setMoreTabSelect then receives.
     */
    private int pageIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this activity only
        // between those two calls.
        EventBus.getDefault().register(this);
        setContentView(R.layout.orders_manager_layout);
        staticsTimeTitle = (TextView) findViewById(R.id.order_statics_time);
        pagerTab = (MoreChooseTab) findViewById(R.id.orders_tab);
        paidOrderNum = (TextView) findViewById(R.id.paid_order_num);
        unpaidOrderNum = (TextView) findViewById(R.id.unpaid_order_num);
        allOrderNum = (TextView) findViewById(R.id.all_order_num);
        incomeAvailable = (TextView) findViewById(R.id.income_available);
        pageManager = getSupportFragmentManager();
        initView();
        loadStaticsDatas(TIME_TYPE_TODAY);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("订单管理");
    }

    /**
     * Builds a period in epoch seconds and requests statistics for it, showing results through
     * showOrderStatics on the schedulers set by RxUtil.scheduler(). For TIME_TYPE_YESTERDAY the
     * end is the end of yesterday from CommonUtils; every other period ends at the current second,
     * so today runs from today's morning to now.
     */
    private void loadStaticsDatas(int staticsTime) {
        long startTime = getStartTime(staticsTime);
        long current = System.currentTimeMillis() / 1000;
        long endTime = staticsTime == TIME_TYPE_YESTERDAY ? CommonUtils.getYesterDayEnd().getTime() / 1000 : current;
        //noinspection unchecked
        OrdersApiHolder.get().getOrderStatics(OrdersContext.getGUID(), String.valueOf(startTime), String.valueOf(endTime))
                .compose(RxUtil.scheduler())
                .compose(DDRxUtils.res2Model(OrderStaticsBean.class))
                .subscribe(new Consumer<OrderStaticsBean>() {
                    @Override
                    public void accept(OrderStaticsBean result) throws Exception {
                        showOrderStatics(result);
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the base ErrorRspConsumer handling runs, and showOrderStatics is
                        // not called, so the header keeps its previous figures on failure.
                        super.accept(throwable);

                    }
                });
    }

    /**
     * Any unknown code falls back to today's morning; the result is divided by 1000 to give
     * seconds, matching the end time built in loadStaticsDatas.
     */
    private long getStartTime(int staticsTime) {
        Date startTime;
        switch (staticsTime) {
            case TIME_TYPE_TODAY:
                startTime = CommonUtils.getTodayMorning();
                break;
            case TIME_TYPE_YESTERDAY:
                startTime = CommonUtils.getYesterDayMorning();
                break;
            case TIME_TYPE_WEEK:
                startTime = CommonUtils.get7DaysStart(new Date());
                break;
            case TIME_TYPE_MONTH:
                startTime = CommonUtils.getMonthStart(new Date());
                break;
            default:
                startTime = CommonUtils.getTodayMorning();
                break;
        }
        return startTime.getTime() / 1000;
    }

    /**
     * A null bean leaves the text views unchanged. Income is divided by 100 as a float, so 12345
     * is shown as 123.45.
     */
    private void showOrderStatics(OrderStaticsBean staticsBean) {
        if (staticsBean != null) {
            //设置待发货的订单数量
            paidOrderNum.setText(String.valueOf(staticsBean.getUndeliverOrderNum()));
            //设置待支付的订单数量
            unpaidOrderNum.setText(String.valueOf(staticsBean.getUnpaidOrderNum()));
            allOrderNum.setText(String.valueOf(staticsBean.getOrderTotal()));
            incomeAvailable.setText(String.valueOf(staticsBean.getIncome() / 100f));
        }
    }

    private void initView() {

        staticsTimeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot reopen the popup; the dismiss listener in
                // choseTimePeriod re-enables it after 300 ms.
                staticsTimeTitle.setEnabled(false);
                choseTimePeriod(v);
            }
        });
        staticsTimeTitle.setText("今日");
        popMenuManager = new PopMenuManager(mContext, moreTitles);
        popMenuManager.setBgDrawable(R.drawable.more_dropdow_bg);
        timeChoseManager = new PopMenuManager(mContext, timePeriods);
        timeChoseManager.setBgDrawable(R.drawable.time_dropdow_bg);
        // Index 1 of timePeriods is the today entry, which matches the title set above and the
        // today load in onCreate.
        timeChoseManager.setDefaultSelected(TIME_TYPE_YESTERDAY);
        pagerTab.setBackgroundColor(ContextCompat.getColor(mContext, R.color.order_tab_bg));
        pagerTab.setShouldExpand(true);
        pagerTab.setTextSize(15);
        pagerTab.setIndicatorStyle(1);
        pagerTab.setTabTextNormal(ContextCompat.getColor(mContext, R.color.order_tab_text_normal));
        pagerTab.setTabTextSelect(ContextCompat.getColor(mContext, R.color.order_tab_text_select));
        pagerTab.setIndicatorColor(ContextCompat.getColor(mContext, R.color.order_tab_indicator));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TAB_HEIGHT);
        pagerTab.setLayoutParams(params);
        pagerTab.initTitles(pageTitles, "更多");
        pagerTab.setOnTabSelected(new MoreChooseTab.OnTabSelected() {
            @Override
            public void onSelect(int position) {
                // If position 4 is selected, getTitleStatus returns null and switchPage leaves the
                // current page shown. Either way the more menu's check is cleared, so no extra
                // status stays marked.
                pageIndex = position;
                switchPage(getTitleStatus(position));
                if (popMenuManager != null) popMenuManager.clearCheck();
            }
        });
        pagerTab.setOnMoreMenuClick(new MoreChooseTab.OnMoreMenuClick() {
            @Override
            public void onClick(final View v) {
                // Marks the last title slot as selected and disables the view until the popup's
                // dismiss listener re-enables it.
                pageIndex = pageTitles.length - 1;
                v.setEnabled(false);
                showMoreMenu(v);
            }
        });
        pagerTab.setCurrentTab(0);
    }

    /**
     * Pages are looked up by status tag, so each status gets one OrdersListPage, created on first
     * use and afterwards only hidden and shown, which keeps its state. A new page receives the tag
     * under the "data" argument. A null status returns before anything is hidden.
     */
    private void switchPage(OrderDataBean.STATUS status) {
        if (status == null) return;
        currentStatusTag = status.getTag();
        if (currentPage != null) {
            pageManager.beginTransaction().hide(currentPage).commit();
        }
        Fragment fragment = pageManager.findFragmentByTag(currentStatusTag);
        if (fragment != null) {
            pageManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            currentPage = fragment;
            return;
        }
        currentPage = new OrdersListPage();
        Bundle args = new Bundle();
        args.putString("data", currentStatusTag);
        currentPage.setArguments(args);
        pageManager.beginTransaction().add(R.id.content_container, currentPage, currentStatusTag).commitAllowingStateLoss();
    }

    /**
     * The click and dismiss listeners are set again on each call, each capturing this call's view.
     * Calling while the popup is showing only dismisses it, so the view acts as a toggle;
     * otherwise the popup opens below the view, shifted 20dp right.
     */
    private void showMoreMenu(final View v) {
        final PopupWindow popMenu = popMenuManager.getPopMenu();
        popMenuManager.setOnTitleClickListener(new PopMenuManager.OnTitleClickListener() {
            @Override
            public void onClick(View v, int position) {
                popMenu.dismiss();
                switchPage(getMoreStatus(position));
                // Shows the chosen extra status's title in the tab slot given by pageIndex.
                pagerTab.setMoreTabSelect(pageIndex, moreTitles[position]);
            }
        });
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 300);
            }
        });
        if (popMenu.isShowing()) {
            popMenu.dismiss();
            return;
        }
        int offset = DDScreenUtils.dpToPx(20);
        popMenu.showAsDropDown(v, offset, 0);
    }

    /**
     * Works like showMoreMenu but for statistics periods, opening 15dp to the left of the header.
     * Menu positions follow timePeriods: 0 maps to yesterday, 2 to the last 7 days, 3 to this
     * month, and anything else, including 1, to today.
     */
    private void choseTimePeriod(View view) {
        final PopupWindow timeChosePop = timeChoseManager.getPopMenu();
        timeChoseManager.setOnTitleClickListener(new PopMenuManager.OnTitleClickListener() {
            @Override
            public void onClick(View v, int position) {
                timeChosePop.dismiss();
                int dataType = TIME_TYPE_MONTH;
                if (position == 0) dataType = TIME_TYPE_YESTERDAY;
                else if (position == 2) dataType = TIME_TYPE_WEEK;
                else if (position != 3) dataType = TIME_TYPE_TODAY;
                staticsTimeTitle.setText(timePeriods[position]);
                loadStaticsDatas(dataType);
            }
        });
        timeChosePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        staticsTimeTitle.setEnabled(true);
                    }
                }, 300);
            }
        });
        if (timeChosePop.isShowing()) {
            timeChosePop.dismiss();
            return;
        }
        int offset = -DDScreenUtils.dpToPx(15);
        timeChosePop.showAsDropDown(view, offset, 0);
    }

    /**
     * 根据切换的tab，获取其对应的订单状态
     */
    private OrderDataBean.STATUS getTitleStatus(int position) {
        // Positions follow pageTitles; the last one, 4, has no status and yields null.
        switch (position) {
            case 0:
                return OrderDataBean.STATUS.ALL;
            case 1:
                return OrderDataBean.STATUS.UNPAID;
            case 2:
                return OrderDataBean.STATUS.PAID;
            case 3:
                return OrderDataBean.STATUS.UNCONFIRMED;
            default:
                break;
        }
        return null;
    }

    /**
     * 根据点击下拉更多中的tab，返回其对应的订单状态
     */
    private OrderDataBean.STATUS getMoreStatus(int position) {
        // Positions follow moreTitles, so 0, 1 and 2 map to delivered, succeeded and closed.
        switch (position) {
            case 0:
                return OrderDataBean.STATUS.DELIVERY;
            case 1:
                return OrderDataBean.STATUS.SUCCESS;
            case 2:
                return OrderDataBean.STATUS.CLOSED;
            default:
                break;
        }
        return null;
    }

    @Override
    protected boolean showActionBarDivider() {
        return false;
    }

    /**
     * Refreshes only when the order's status differs from its old status. The page whose tag
     * equals the new status string is refreshed if it exists. The ALL page is refreshed too,
     * unless it is the visible one. Pages not yet created are skipped.
     */
    @Subscribe
    public void onEventMainThread(EventResult result) {
        if (result != null) {
            OrderDataBean orderData = result.getOrderData();
            if (orderData != null) {
                //获取订单变更后的状态
                String status = orderData.getStatus();
                String oldStatus = result.getOldStatus();
                if (!TextUtils.equals(oldStatus, status)) {
                    Fragment fragment = pageManager.findFragmentByTag(status);
                    if (fragment != null && fragment instanceof OrdersListPage) {
                        ((OrdersListPage) fragment).refreshDatas();
                    }
                    //当前不在全部订单页时，刷新全部订单页
                    if (!TextUtils.equals(currentStatusTag, OrderDataBean.STATUS.ALL.getTag())) {
                        fragment = pageManager.findFragmentByTag(OrderDataBean.STATUS.ALL.getTag());
                        if (fragment != null && fragment instanceof OrdersListPage) {
                            ((OrdersListPage) fragment).refreshDatas();
                        }
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the shared order context and releases the popup menus created in initView.
        OrdersContext.reset();
        if (popMenuManager != null) {
            popMenuManager.destroy();
        }
        if (timeChoseManager != null) {
            timeChoseManager.destroy();
        }
    }
}
