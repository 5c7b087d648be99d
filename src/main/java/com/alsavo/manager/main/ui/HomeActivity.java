/*
 * Runs the manager home screen: a three-column menu grid, four statistics counters, and an action
 * bar with profile and scan icons. On create and on each new intent it reads EXTRA_GET_USER_INFO.
 * When that is true it fetches the user with the stored token, sends collaborator accounts away,
 * and stores the first app id as the current guid before loading app info and statistics;
 * otherwise it loads those two directly. A granted CAMERA in any permission report opens the QR
 * scanner, whose result goes to a preview URI, a web page or the QR JSON handler, and a local
 * FINISH_ACTION broadcast closes the screen.
 */
package com.alsavo.manager.main.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDQrDataUtils;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.refreshlist.CustomRViewDelegate;
import com.alsavo.manager.base.refreshlist.CustomRViewHolder;
import com.alsavo.manager.base.refreshlist.CustomRvAdapter;
import com.alsavo.manager.base.refreshlist.GridItemDivider;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.MActionbar;
import com.alsavo.manager.context.DataApiHolder;
import com.alsavo.manager.context.Presenter;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.main.bean.AppProgramInfo;
import com.alsavo.manager.main.bean.MenuItemBean;
import com.alsavo.manager.main.bean.StatisticsBean;
import com.alsavo.manager.main.bean.UserInfo;
import com.alsavo.manager.main.util.CheckAppsUtil;
import com.alsavo.manager.main.util.PermissionUtil;
import com.alsavo.manager.main.util.Utils;
import com.alsavo.manager.main.util.VersionUpdateUtil;
import com.alsavo.manager.main.views.ManagerMenuItem;
import com.alsavo.manager.permission.MultiplePermissionsReport;
import com.alsavo.manager.permission.PermissionRequest;
import com.alsavo.manager.permission.PermissionToken;
import com.alsavo.manager.permission.listener.MultiplePermissionsListener;
import com.alsavo.manager.permission.listener.PermissionDeniedResponse;
import com.alsavo.manager.permission.listener.PermissionGrantedResponse;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActionBarActivity implements MultiplePermissionsListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Boolean extra read by updateIntentData; when it is absent the default is true, so a plain
     * move() launch takes the user-fetch path of initDatas.
     */
    public static final String EXTRA_GET_USER_INFO = "GET_USER_INFO";
    public static final String EXTRA_LOCATION = "LOCATION";// 处于哪个功能
    /**
     * Local broadcast action that mQuitBroadCastReceiver listens for; sending it finishes this
     * activity while the receiver is registered, from onCreate until onDestroy.
     */
    public static final String FINISH_ACTION = "FINISH_ACTION";

    @BindView(R.id.home_menu_grid)
    RecyclerView menuGrid;
    /**
     * The adapter and its backing list for the menu grid; menuItems is built once in initViews and
     * handed to the adapter there.
     */
    private CustomRvAdapter menuGridAdapter;
    private List<MenuItemBean> menuItems;

    /**
     * The four counters are written only by showStatistics, so they keep their layout text until a
     * non-null StatisticsBean arrives.
     */
    @BindView(R.id.home_active_today)
    TextView activeTodayNum;
    @BindView(R.id.home_active_yesterday)
    TextView activeYstdayNum;
    @BindView(R.id.home_regist_yesterday)
    TextView registYstdayNum;
    @BindView(R.id.home_regist_total)
    TextView registTotal;

    /**
     * Copy of the EXTRA_GET_USER_INFO extra, refreshed before every initDatas call so the choice
     * between fetching the user and loading app data follows the latest intent.
     */
    private boolean mNeedGetUserInfo;

    /**
     * The context must be an Activity because it is cast for overridePendingTransition(0, 0); any
     * other Context throws ClassCastException after the start request has already been made.
     */
    public static void move(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        context.startActivity(i);
        // 去掉动画效果
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before updateIntentData so the new intent's extra is read rather
        // than the creating one's; the data is then reloaded without rebuilding the views.
        setIntent(intent);
        updateIntentData();
        initDatas();
    }

    private void updateIntentData() {
        mNeedGetUserInfo = getIntent().getBooleanExtra(EXTRA_GET_USER_INFO, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the LocalBroadcastManager registration only
        // receives broadcasts sent inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(mQuitBroadCastReceiver, new IntentFilter(FINISH_ACTION));
        // This activity is the listener, so the report for this request also lands in
        // onPermissionsChecked; if it lists CAMERA as granted, the scanner opens here too.
        PermissionUtil.requestPermissions(this, 4, this);
        setContentView(R.layout.act_home);
        // Views must be bound before initViews, which uses menuGrid, and before any data callback
        // writes the counters.
        ButterKnife.bind(this);
        // Must precede initDatas, which branches on mNeedGetUserInfo.
        updateIntentData();
        initViews();
        initDatas();
        // 版本检测
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VersionUpdateUtil.checkUpdate(mActivity, false);
            }
        });
    }

    private void initViews() {
        // The delegate supplies a new ManagerMenuItem view for each holder the adapter creates.
        menuGridAdapter = new CustomRvAdapter(new CustomRViewDelegate() {
            @Override
            public CustomRViewHolder getItemView() {
                return CustomRViewHolder.createViewHolder(new ManagerMenuItem(mContext));
            }
        });
        menuGridAdapter.setOnItemClickListener(new CustomRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every tap is first gated by CheckAppsUtil.checkIsCreateApps; when it returns
                // false the tap does nothing here.
                if (!CheckAppsUtil.checkIsCreateApps(mContext)) {
                    return;
                }
                Object item = menuGridAdapter.getItem(position);
                // The instanceof test also rejects null, so a position without a MenuItemBean is
                // ignored.
                if (item != null && item instanceof MenuItemBean) {
                    MenuItemBean itemBean = (MenuItemBean) item;
                    // PUBLISH and ORDERS open ddmanager URIs and PREVIEW lists app clients in
                    // preview mode. The four unclickable ids only show the toast_option_wait
                    // message, and NONE matches no case, so the padding cells do nothing.
                    switch (itemBean.getId()) {
                        case PUBLISH:
                            DDUriController.openUri(mContext, "ddmanager://publish");
                            break;
                        case PREVIEW:
                            AppClientsList.move(mContext, "preview");
                            break;
                        case ORDERS:
                            DDUriController.openUri(mContext, "ddmanager://order_manager");
                            break;
                        case SERVICE:
                        case USERS:
                        case COMMENTS:
                        case REPORTS:
                            SnackbarMsg.showMsg(mContext, getResources().getString(R.string.toast_option_wait));
                            break;
                    }
                }
            }
        });
        // Three columns, with a 1 dp #dddddd divider drawn between cells.
        menuGrid.setLayoutManager(new GridLayoutManager(mActivity, 3));
        GridItemDivider itemDecoration = new GridItemDivider(new ColorDrawable(Color.parseColor("#dddddd")), ScreenUtil.dpToPx(1.0F));
        menuGrid.addItemDecoration(itemDecoration);
        menuGrid.setAdapter(menuGridAdapter);

        // Seven real entries plus two NONE placeholders make nine cells, which fill exactly three
        // rows of three; dropping a placeholder would leave the last row short.
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBean(MenuItemBean.MENUID.PUBLISH, R.drawable.manager_menu_publish, "内容管理"));
        menuItems.add(new MenuItemBean(MenuItemBean.MENUID.ORDERS, R.drawable.manager_menu_orders, "订单管理"));
        menuItems.add(new MenuItemBean(MenuItemBean.MENUID.PREVIEW, R.drawable.manager_menu_preview, "预览应用"));
        MenuItemBean sericeBean = new MenuItemBean(MenuItemBean.MENUID.SERVICE, R.drawable.manager_menu_service, "客服");
        // The service, users, comments and reports entries are marked unclickable, yet the click
        // handler still maps their ids to the wait message.
        sericeBean.setClickable(false);
        menuItems.add(sericeBean);
        MenuItemBean menuUserItem = new MenuItemBean(MenuItemBean.MENUID.USERS, R.drawable.manager_menu_users, "用户管理");
        menuUserItem.setClickable(false);
        menuItems.add(menuUserItem);
        MenuItemBean commentBean = new MenuItemBean(MenuItemBean.MENUID.COMMENTS, R.drawable.manager_menu_comments, "评论管理");
        commentBean.setClickable(false);
        menuItems.add(commentBean);
        MenuItemBean reportBean = new MenuItemBean(MenuItemBean.MENUID.REPORTS, R.drawable.manager_menu_report, "举报管理");
        reportBean.setClickable(false);
        menuItems.add(reportBean);
        menuItems.add(new MenuItemBean(MenuItemBean.MENUID.NONE, 0, ""));
        menuItems.add(new MenuItemBean(MenuItemBean.MENUID.NONE, 0, ""));
        menuGridAdapter.appendData(menuItems, true);
    }

    @Override
    protected boolean showActionBarDivider() {
        return false;
    }

    private void initDatas() {
        if (mNeedGetUserInfo) {
            String token = BaseDataSharedPreference.getSp().getToken();
            // With no stored token the session is logged off and LoginActivity opened; finish plus
            // return keeps any request from being sent.
            if (TextUtils.isEmpty(token)) {
                UserSharedPreference.getSp().logoff();
                LoginActivity.move(this);
                finish();
                return;
            }
            // The request is sent with the token read above; the empty-token branch returns
            // first.
            String url = Presenter.getRequestUrl("helper/user?");
            // The response runs through RxUtil's scheduler composer and then res2Model, which maps
            // it to a UserInfo before the consumers below see it.
            DataApiHolder.get().getUserInfo(url, token)
                    .compose(RxUtil.<UserInfo>scheduler())
                    .compose(DDRxUtils.<UserInfo>res2Model(UserInfo.class))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            // A null model shows the toast_data_invalid message and leaves the
                            // screen without app info or statistics.
                            if (userInfo != null) {
                                showDataByUserType(userInfo);
                            } else {
                                SnackbarMsg.showMsg(mContext, getResources().getString(R.string.toast_data_invalid));
                            }
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // Only an ErrorResponseException whose errorCode is NETCODE_NO_GUID is
                            // treated specially: the title falls back through
                            // showProgramInfo(null). Every other failure just shows its message.
                            if (e instanceof ErrorResponseException) {
                                if (((ErrorResponseException) e).errorCode == Presenter.NETCODE_NO_GUID) {
                                    showProgramInfo(null);
                                } else {
                                    SnackbarMsg.showMsg(mContext, e.getMessage());
                                }
                            } else {
                                SnackbarMsg.showMsg(mContext, e.getMessage());
                            }
                        }
                    });
        } else {
            // Loads app info and statistics without refreshing user data, and this path never
            // changes the current guid.
            fetchAppInfo();
            loadStatistics();
        }
    }

    private void showDataByUserType(UserInfo userInfo) {
        // Collaborator accounts leave for LoginAlertActivity, and this screen finishes without
        // saving their user data.
        if (userInfo.isCollaborator()) {// 子账号
            startActivity(new Intent(mContext, LoginAlertActivity.class));
            finish();
        } else {// 普通账号
            // User data is saved before the guid changes and before any follow-up request starts.
            UserSharedPreference.getSp().saveUserData(userInfo);

            // 应用信息数据
            if (userInfo.getApp_ids() != null && userInfo.getApp_ids().size() > 0) {
                String appId = userInfo.getApp_ids().get(0);
                BaseDataSharedPreference.getSp().changeCurrentGuid(appId);

                fetchAppInfo();
                loadStatistics();
            } else {
                BaseDataSharedPreference.getSp().changeCurrentGuid("");
                SnackbarMsg.showMsg(mContext, "未创建应用");
            }

        }
    }

    private void loadStatistics() {
        // Returns early when the token is empty, although only the URL built with the true flag is
        // passed to getStatistics.
        String token = BaseDataSharedPreference.getSp().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = Presenter.getRequestUrl("helper/app/statistics", true);
        DataApiHolder.get().getStatistics(url)
                .compose(RxUtil.<StatisticsBean>scheduler())
                .compose(DDRxUtils.<StatisticsBean>res2Model(StatisticsBean.class))
                .subscribe(new Consumer<StatisticsBean>() {
                    @Override
                    public void accept(StatisticsBean statisticsBean) throws Exception {
                        showStatistics(statisticsBean);
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Every failure, whatever its type, shows the same fixed message.
                        SnackbarMsg.showMsg(mContext, "获取统计数据失败");
                    }
                });
    }

    private void fetchAppInfo() {
        // Returns early when the token is empty; otherwise both the URL and the token go to
        // getAppProgram.
        String token = BaseDataSharedPreference.getSp().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = Presenter.getRequestUrl("helper/app/android/info", true);
        DataApiHolder.get().getAppProgram(url, token)
                .compose(RxUtil.<AppProgramInfo>scheduler())
                .compose(DDRxUtils.<AppProgramInfo>res2Model(AppProgramInfo.class))
                .subscribe(new Consumer<AppProgramInfo>() {
                    @Override
                    public void accept(@NonNull AppProgramInfo appProgramInfo) throws Exception {
                        // When activityIsNULL() reports true, the result is dropped before it is
                        // saved to UserSharedPreference or shown in the action bar.
                        if (activityIsNULL()) {
                            return;
                        }
                        UserSharedPreference.getSp().saveAppProgram(appProgramInfo);
                        showProgramInfo(appProgramInfo);
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {

                    }
                });
    }

    /**
     * A null argument comes from the NETCODE_NO_GUID error path and sets a fixed fallback title
     * instead of the program name.
     */
    private void showProgramInfo(AppProgramInfo appProgramInfo) {
        if (appProgramInfo != null) {
            actionBar.setTitle(appProgramInfo.getName());
        } else {
            actionBar.setTitle("未获取到项目信息");
        }
    }

    private void showStatistics(StatisticsBean statisticsBean) {
        // A null bean leaves all four counters as they were.
        if (statisticsBean != null) {
            activeTodayNum.setText(statisticsBean.getTotal_activate_today());
            activeYstdayNum.setText(statisticsBean.getTotal_activate_yesterday());
            registYstdayNum.setText(statisticsBean.getTotal_device_yesterday());
            registTotal.setText(statisticsBean.getTotal_device());
        }
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.home_header_bg));
        // Opaque white title text (alpha FF) on the home_header_bg background.
        actionBar.setTitleColor(0xFFFFFFFF);
        actionBar.setLeftView(getActionView(R.drawable.sl_person));
        // Menu id 5000 is matched again in onMenuClick, so both places must change together.
        actionBar.addCustomerMenu(5000, getActionView(R.drawable.sl_scan));
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            // The person icon set as the left view in initActionBar arrives as
            // MActionbar.LEFT_VIEW_ID.
            case MActionbar.LEFT_VIEW_ID:
                // 进入个人中心页面
                UserCenterActivity.move(this);
                break;
            case 5000:
                // 扫描
                PermissionUtil.requestPermissions(this, 1, this);
                break;
        }
    }

    private void openQRScaner() {
        // The scanner reports through this callback; a non-null result is cast to String, so a
        // result of any other type throws ClassCastException.
        DDUriController.openUri(mActivity, "alsavo://qrscan_activity", new DDUriCallback() {
            @Override
            public void success(Object result) {
                if (result != null) {
                    String jsonStr = (String) result;
                    // 判断解析类型
                    String uri = DDJsonUtils.parseJsonBykey(jsonStr, "uri");
                    if (!TextUtils.isEmpty(uri)) {
                        // 处理扫码后的逻辑
                        if (uri.startsWith("alsavo://ddhelper/tpl_preview")) {
                            DDUriController.openUri(mActivity, uri);
                        } else {
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("url", uri);
                            startActivity(intent);
                        }
                    } else {
                        if (jsonStr.startsWith("alsavo://ddhelper/tpl_preview")) {
                            DDUriController.openUri(mActivity, jsonStr);
                        } else {
                            DDQrDataUtils.toHandleQrResultJson(mContext, jsonStr);
                        }
                    }
                } else {
                    SnackbarMsg.showMsg(mContext, "无效二维码");
                }
            }

            @Override
            public void error(DDException e) {
                // Errors are logged with TAG and their message shown; nothing is retried.
                Log.e(TAG, "qrscan DDException : " + e);
                SnackbarMsg.showMsg(mContext, e.getMessage());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled here; every other key, and back's other
        // actions, fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press shows confirm_back_to_quit. A second press that
            // Utils.isFastDoubleClick(2000) accepts notifies DDModuleController and exits through
            // Utils.exitApp.
            if (Utils.isFastDoubleClick(2000)) {
                DDModuleController.onAppTerminate();
                Utils.exitApp(mActivity);
            } else {
                DDToast.showToast(mContext, R.string.confirm_back_to_quit);
            }
            // Returning false without calling super skips the default back handling that super
            // would start for this key, so the press never simply finishes the screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mQuitBroadCastReceiver);
    }

    /**
     * The action check means only FINISH_ACTION closes the screen, even if another action reaches
     * this receiver.
     */
    private final BroadcastReceiver mQuitBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FINISH_ACTION.equals(action)) {
                finish();
            }
        }
    };

    /* 权限相关 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions,
            @android.support.annotation.NonNull int[] grantResults) {
        // Forwards the raw result arrays to PermissionUtil unchanged; this method shows nothing
        // itself.
        PermissionUtil.onPermissionsRequested(permissions, grantResults);
    }

    /**
     * 权限已经被申请
     *
     * @param report 响应的状态
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Each denied READ_PHONE_STATE or CAMERA entry shows its own tip, and other denied
        // permissions are ignored.
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            if (response.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)) {
                String tip = getString(R.string.permission_tip_push);
                SnackbarMsg.showMsg(mContext, tip);
            }
            if (response.getPermissionName().equals(Manifest.permission.CAMERA)) {
                String tip = getString(R.string.permission_tip_camera);
                SnackbarMsg.showMsg(mContext, tip);
            }
        }

        // 申请成功时候进入对应的界面
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            // A granted CAMERA opens the scanner whichever of the two requests, the startup one or
            // the scan one, produced the report.
            if (response.getPermissionName().equals(Manifest.permission.CAMERA)) {
                openQRScaner();
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // For READ_PHONE_STATE and CAMERA a dialog asks the user: OK continues the request and
        // cancel cancels it through the shared token. If both are listed, two dialogs open and
        // both act on the same token, while other permissions get no dialog.
        for (PermissionRequest request : permissions) {
            String permissionName = request.getName();
            if (permissionName.equals(Manifest.permission.READ_PHONE_STATE)) {
                String tip = getString(R.string.permission_tip_push);
                DDAlert.showAlertDialog(this, getString(R.string.permission_request), tip, new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                });
            } else if (permissionName.equals(Manifest.permission.CAMERA)) {
                String tip = getString(R.string.permission_tip_camera);
                DDAlert.showAlertDialog(this, getString(R.string.permission_request), tip, new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }, new DDAlert.OnAlertDialogOkListener() {
                    @Override
                    public void onOK(Dialog dialog) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                });
            }
        }
    }

}
