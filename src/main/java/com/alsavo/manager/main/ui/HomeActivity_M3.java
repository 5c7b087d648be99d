/*
 * Home screen that can play a circular reveal from a point the caller supplies, then uses the
 * stored token to load the signed-in user's profile and the current app's icon and name from the
 * server. onCreate starts a permission request, binds the views and reads the intent extras into
 * mLocations and mNeedGetUserInfo. It then either waits for the first layout pass to run the
 * reveal, or calls initViews straight away. initViews chains into fetchAppInfo, and the scan menu
 * item asks for permissions again; any report with a granted CAMERA opens the QR scanner, which
 * routes its result by content. A local FINISH_ACTION broadcast closes the activity, and a second
 * Back press within two seconds exits the app.
 */
package com.alsavo.manager.main.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsavo.app.R;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDQrDataUtils;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.base.util.DDMAnimationUtils;
import com.alsavo.manager.base.util.ScreenUtil;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.MActionbar;
import com.alsavo.manager.context.DataApiHolder;
import com.alsavo.manager.context.Presenter;
import com.zenbefen.android.main.UserSharedPreference;
import com.alsavo.manager.main.bean.AppProgramInfo;
import com.alsavo.manager.main.bean.UserInfo;
import com.alsavo.manager.main.util.CheckAppsUtil;
import com.alsavo.manager.main.util.PermissionUtil;
import com.alsavo.manager.main.util.Utils;
import com.alsavo.manager.main.util.VersionUpdateUtil;
import com.alsavo.manager.main.views.DDFrameImageView;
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

import java.util.List;

@Deprecated
public class HomeActivity_M3 extends BaseActionBarActivity implements MultiplePermissionsListener {

    private static final String TAG = "HomeActivity_M3";
    /**
     * Local broadcast action that finishes this activity; it is only heard while the receiver is
     * registered, from onCreate until onDestroy.
     */
    public static final String FINISH_ACTION = "FINISH_ACTION";
    /**
     * Optional int array extra. Index 0 and index 1 are used as the x and y centre of the reveal,
     * so it must hold at least two values.
     */
    public static final String EXTRA_LOCATION = "LOCATION";
    /**
     * Boolean extra that defaults to true; false skips the user request and goes straight to
     * fetchAppInfo.
     */
    public static final String EXTRA_GET_USER_INFO = "GET_USER_INFO";
    private boolean mNeedGetUserInfo;

    /**
     * The cast requires the context to be an Activity, or a ClassCastException is thrown. No
     * extras are set, so the reveal is skipped and user info is fetched.
     */
    public static void move(Context context) {
        Intent intent = new Intent(context, HomeActivity_M3.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Reveal centre taken from EXTRA_LOCATION; it is null when the extra is absent.
     */
    private int[] mLocations;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // updateIntentData reads getIntent(), so the new intent must be set first or the old
        // extras would be used.
        this.setIntent(intent);
        updateIntentData();
        // Reloads user and app data for the new intent without replaying the reveal.
        initViews();
    }

    private void updateIntentData() {
        mLocations = getIntent().getIntArrayExtra(EXTRA_LOCATION);
        mNeedGetUserInfo = getIntent().getBooleanExtra(EXTRA_GET_USER_INFO, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mQuitBroadCastReceiver,
                new IntentFilter(FINISH_ACTION));
        // Requested before the layout is set, with this activity passed as the listener, so the
        // report reaches onPermissionsChecked below.
        PermissionUtil.requestPermissions(this, 4, this);
        setContentView(R.layout.act_home_m3);
        // Binding must come after setContentView so the @BindView fields can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        // Extras must be read before the branch below, which depends on mLocations.
        updateIntentData();
        // The reveal runs only when a location was passed and the device is on Lollipop or later;
        // in that case initViews waits for the animation to end instead of running now.
        if (mLocations != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout_2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                        int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so the reveal starts only once. Waiting for a
                    // layout pass means the view already has a size when the animation begins.
                    v.removeOnLayoutChangeListener(this);
                    setupEnterAnimation();
                }
            });
        } else {
            initViews();
        }
        // The background animation starts in both branches, whatever happens with data loading.
        initAnimation();
        // The update check is queued on mHandler instead of being called directly inside onCreate.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VersionUpdateUtil.checkUpdate(mActivity, false);
            }
        });
    }

    private void initAnimation() {
        DDImageLoader.loadGifImage(this, R.drawable.preview_home_bg, mLayoutAnimation);
        mFrameImgAnimation.startFlush();
    }

    private void setupEnterAnimation() {
        // The reveal grows from a 20dp radius at (mLocations[0], mLocations[1]) in the accent
        // colour; data loading begins only in onAnimationEnd.
        float animRadius = ScreenUtil.dpToPx(20);
        DDMAnimationUtils.animateRevealShow(layout_2, mLocations[0], mLocations[1], animRadius,
                ContextCompat.getColor(HomeActivity_M3.this, R.color.colorAccent),
                new DDMAnimationUtils.OnRevealAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        initViews();
                    }
                });
    }

    private void initViews() {
        if (mNeedGetUserInfo) {
            String token = BaseDataSharedPreference.getSp().getToken();
            // With no token, the stored user is logged off and the login screen replaces this
            // activity; the return stops the request from being sent.
            if (TextUtils.isEmpty(token)) {
                UserSharedPreference.getSp().logoff();
                LoginActivity.move(this);
                finish();
                return;
            }
            String url = Presenter.getRequestUrl("helper/user?");
            DataApiHolder.get().getUserInfo(url, token)
                    .compose(RxUtil.scheduler()).compose(DDRxUtils.res2Model(UserInfo.class))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userinfo) throws Exception {
                            // A null user skips the save but still goes on to fetchAppInfo.
                            if (userinfo != null) {
                                UserSharedPreference.getSp().saveUserData(userinfo);
                                // The first entry of app_ids becomes the current guid. A null or
                                // empty list sets an empty guid, so later requests do not keep a
                                // previous app's guid.
                                if (userinfo.getApp_ids() != null && userinfo.getApp_ids().size() > 0) {
                                    String guid = userinfo.getApp_ids().get(0);
                                    BaseDataSharedPreference.getSp().changeCurrentGuid(guid);
                                } else {
                                    BaseDataSharedPreference.getSp().changeCurrentGuid("");
                                }
                            }
                            fetchAppInfo();
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // No error path calls fetchAppInfo. The no-guid error code only shows
                            // the default icon, and every other error shows its message in a
                            // snackbar.
                            if (throwable instanceof ErrorResponseException) {
                                if (((ErrorResponseException) throwable).errorCode == Presenter.NETCODE_NO_GUID) { //没有appguid则加载默认图标
                                    DDImageLoader.loadImage(HomeActivity_M3.this, R.drawable.app_icon, mIvAppIcon);
                                } else {
                                    SnackbarMsg.showMsg(mContext, throwable.getMessage());
                                }
                            } else {
                                SnackbarMsg.showMsg(mContext, throwable.getMessage());
                            }
                        }
                    });
        } else {
            fetchAppInfo();
        }
    }

    /**
     * Returns silently without a token. On success the response is saved first, then its icon and
     * name fill the action bar icon and the name text. Failures are ignored and leave both views
     * unchanged.
     */
    private void fetchAppInfo() {
        String token = BaseDataSharedPreference.getSp().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        DataApiHolder.get().getAppProgram(Presenter.getRequestUrl("helper/app/android/info", true), token)
                .compose(RxUtil.scheduler()).compose(DDRxUtils.res2Model(AppProgramInfo.class))
                .subscribe(new Consumer<AppProgramInfo>() {
                    @Override
                    public void accept(@NonNull AppProgramInfo appProgramInfo) throws Exception {
                        // The response can arrive after the activity has closed; the update is
                        // skipped when activityIsNULL reports true.
                        if (activityIsNULL()) {
                            return;
                        }
                        UserSharedPreference.getSp().saveAppProgram(appProgramInfo);
                        // 刷新图标
                        DDImageLoader.loadImage(HomeActivity_M3.this, appProgramInfo.getIcon(), mIvAppIcon);
                        mTvAppName.setText(appProgramInfo.getName());
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // do nothing
                    }
                });
    }

    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    /**
     * Not bound from the layout: it is created in initActionBar and set as the action bar's title
     * view.
     */
    private ImageView mIvAppIcon;
    @BindView(R.id.btn_preview)
    Button mBtnPreview;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.tv_release)
    TextView mTvRelease;
    @BindView(R.id.layout_animation)
    FrameLayout mLayoutAnimation;
    @BindView(R.id.img_fram)
    DDFrameImageView mFrameImgAnimation;
    @BindView(R.id.img_animation)
    ImageView mImgAnimation;

    @Override
    protected void initActionBar() {
        actionBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_accent_color));
        mIvAppIcon = new ImageView(this);
        // 24dp square icon, centred vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(24), ScreenUtil.dpToPx(24));
        params.gravity = Gravity.CENTER_VERTICAL;
        mIvAppIcon.setLayoutParams(params);
        actionBar.setTitleView(mIvAppIcon);
        actionBar.setLeftView(getActionView(R.drawable.sl_person));
        // 5000 is the id that onMenuClick matches to start the permission request that leads to
        // the scanner.
        actionBar.addCustomerMenu(5000, getActionView(R.drawable.sl_scan));
    }

    @Override
    public void onMenuClick(int id, View view) {
        switch (id) {
            case MActionbar.LEFT_VIEW_ID:
                //个人中心
                UserCenterActivity.move(HomeActivity_M3.this);
                break;
            case 5000:
                // The scanner is not opened here; it opens only when a later permission report
                // lists CAMERA as granted.
                PermissionUtil.requestPermissions(HomeActivity_M3.this, 1, this);
                break;
        }
    }

    @OnClick({ R.id.btn_preview, R.id.tv_download, R.id.tv_share, R.id.tv_release })
    public void onViewClicked(View view) {

        // Each of the four buttons first requires CheckAppsUtil.checkIsCreateApps to pass; when it
        // returns false the click does nothing here.
        if (!CheckAppsUtil.checkIsCreateApps(mContext)) return;

        switch (view.getId()) {
            case R.id.btn_preview:
                //预览
                AppClientsList.move(this, "preview");
                break;
            case R.id.tv_download:
                // The first three buttons open the same list screen and differ only in the mode
                // string passed.
                AppClientsList.move(HomeActivity_M3.this, "download");
                break;
            case R.id.tv_share:
                AppClientsList.move(HomeActivity_M3.this, "share");
                break;
            case R.id.tv_release://上架提交
                DDUriController.openUri(mContext, "ddmanager://publish");
                break;
            default:
                break;
        }
    }

    //扫一扫页面跳转
    private void openQRScaner() {
        // The scan result is routed in order. An empty result is dropped, and a template-preview
        // uri is opened directly. JSON with a non-empty "uri" key opens WebActivity with that
        // value as the "url" extra, and anything else goes to DDQrDataUtils.
        DDUriController.openUri(mActivity, "alsavo://qrscan_activity", new DDUriCallback() {
            @Override
            public void success(Object o) {
                // The cast expects the scanner to return a String; any other type throws
                // ClassCastException.
                String result = (String) o;
                if (TextUtils.isEmpty(result)) return;
                if (result.startsWith("alsavo://ddhelper/tpl_preview")) {
                    DDUriController.openUri(mActivity, result);
                    return;
                }
                String uri = DDJsonUtils.parseJsonBykey(result, "uri");
                if (!TextUtils.isEmpty(uri)) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", uri);
                    startActivity(intent);
                    return;
                }
                DDQrDataUtils.toHandleQrResultJson(mContext, result);
            }

            @Override
            public void error(DDException e) {
                Log.e(TAG, "qrscan DDException : " + e);
                SnackbarMsg.showMsg(mContext, e.getMessage());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press within 2000 ms of the previous one ends the modules and exits the app; a
        // first press only shows the confirm toast. Back is never passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (Utils.isFastDoubleClick(2000)) {
                DDModuleController.onAppTerminate();
                Utils.exitApp(mActivity);
            } else {
                DDToast.showToast(mContext, R.string.confirm_back_to_quit);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so finish broadcasts no longer reach a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mQuitBroadCastReceiver);
    }

    private final BroadcastReceiver mQuitBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action is checked again even though the filter already limits it to
            // FINISH_ACTION.
            if (FINISH_ACTION.equals(action)) {
                HomeActivity_M3.this.finish();
            }
        }
    };

    /**
     * A denied READ_PHONE_STATE or CAMERA each shows its own snackbar, and other denials stay
     * silent. A granted CAMERA opens the scanner whichever request produced the report, including
     * the one started in onCreate.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        List<PermissionDeniedResponse> deniedPermissionResponses = report.getDeniedPermissionResponses();
        for (PermissionDeniedResponse deniedResponse : deniedPermissionResponses) {
            if (deniedResponse.getPermissionName().equals("android.permission.READ_PHONE_STATE")) {
                SnackbarMsg.showMsg(mContext, getString(R.string.permission_tip_push));

            }
            if (deniedResponse.getPermissionName().equals("android.permission.CAMERA")) {
                SnackbarMsg.showMsg(mContext, getString(R.string.permission_tip_camera));

            }
        }

        List<PermissionGrantedResponse> grantedPermissionResponses = report.getGrantedPermissionResponses();
        for (PermissionGrantedResponse grantedResponse : grantedPermissionResponses) {
            if (grantedResponse.getPermissionName().equals("android.permission.CAMERA")) {
                openQRScaner();
            }
        }

    }

    /**
     * READ_PHONE_STATE and CAMERA each get an alert: OK continues the request through the token
     * and Cancel cancels it. Any other name shows nothing and leaves the token untouched. If both
     * are pending, two dialogs share the one token.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken token) {
        for (PermissionRequest request : permissionRequests) {
            String name = request.getName();
            if (name.equals("android.permission.READ_PHONE_STATE")) {
                DDAlert.showAlertDialog(this, getString(R.string.permission_request),
                        this.getString(R.string.permission_tip_push),
                        new DDAlert.OnAlertDialogCancelListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                token.cancelPermissionRequest();
                            }
                        },
                        new DDAlert.OnAlertDialogOkListener() {
                            @Override
                            public void onOK(Dialog dialog) {
                                dialog.dismiss();
                                token.continuePermissionRequest();
                            }
                        });
            } else if (name.equals("android.permission.CAMERA")) {
                DDAlert.showAlertDialog(this, getString(R.string.permission_request),
                        this.getString(R.string.permission_tip_camera),
                        new DDAlert.OnAlertDialogCancelListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                token.cancelPermissionRequest();
                            }
                        },
                        new DDAlert.OnAlertDialogOkListener() {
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
