/*
 * Hosts a live preview of configured pages, loading each page into one content container as a
 * fragment built from a module URI. Startup runs two independent jobs through refreshPreview: push
 * init, which reports through initListener, and the system config load, which reports through a
 * loader callback. Both jobs post results to mHandler, and a shared finish step runs once both
 * flags are set. That step shows the pages list if no page was requested, then shows either the
 * disconnect alert or the guide. A two-finger tap opens a menu for pages, users, mode, refresh and
 * exit, while broadcasts and EventBus events drive the loading cover and further refreshes.
 */
package com.alsavo.manager.preview;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.activity.DDBackDispatcherActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.context.PreviewContext;
import com.alsavo.manager.preview.context.PreviewSharedPreference;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil;
import com.alsavo.manager.preview.utils.PreviewMenuDlgUtil;
import com.alsavo.manager.preview.utils.PublishDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PreviewHomeActivity extends BaseActivity {
    private static final String TAG = "PreviewHomeActivity";
    /**
     * Codes for mHandler. The 1000 range reports config loads and the 2000 range reports push
     * init; the two init codes are also stored in pushInitFlag so the finish step can tell success
     * from failure.
     */
    private static final int MSG_LOAD_SYSTEM_SUCC = 1000;
    private static final int MSG_LOAD_SYSTEM_FAIL = 1001;
    private static final int MSG_LOAD_VIEWS_SUCC = 1002;
    private static final int MSG_LOAD_VIEWS_FAIL = 1003;
    private static final int MSG_INIT_SUCC = 2000;
    private static final int MSG_INIT_FAIL = 2001;

    //是否已经加载预览配置文件
    private boolean isConfigLoaded = false;
    //push接口初始化标志（-1：未初始化，MSG_INIT_SUCC：成功，MSG_INIT_FAIL：失败）
    private int pushInitFlag = -1;
    //是否正在显示page列表
    private boolean isPagesListShow = false;
    //是否双指点击有效
    private boolean pointerValid = false;

    private LoadingCover loadingCover;
    private CoordinatorLayout contentLayout;
    private ImageView loadingAnim;
    /**
     * Holds the running frame animation only between showLoadingAnim and hideLoadingAnim;
     * hideLoadingAnim treats a non-null value as the sign that loadingLayout still has to be
     * hidden.
     */
    private AnimationDrawable animDrawable;
    //当前的加载显示页面
    private String currentPageId;
    private Fragment currentFragment;
    private PreviewPagesFragment pagesList;
    private PreviewMenuDlgUtil menuDlgUtil;
    /**
     * Created with the activity, registered for four actions in onCreate and unregistered in
     * onDestroy.
     */
    private PreviewServiceBroadcast myReceiver = new PreviewServiceBroadcast();
    private FrameLayout loadingLayout;

    /**
     * Built with no looper argument while the activity is constructed on the main thread, so it is
     * bound to the main looper. The loader and init callbacks post here, so every view change
     * below runs on the UI thread whatever thread the callback came from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_LOAD_SYSTEM_SUCC://读取系统配置成功
                    // Whichever of the system config result and the push init result arrives
                    // second does this finish step; the first one to arrive sees the other still
                    // missing and skips it. The pages list is shown only when no page was opened.
                    if (isConfigLoaded && pushInitFlag != -1) {
                        if (TextUtils.isEmpty(currentPageId)) {
                            showPagesList();
                        }
                        hideLoadingAnim();
                        if (pushInitFlag == MSG_INIT_FAIL) {
                            showAlert();
                        } else {
                            if (PreviewSharedPreference.getSp().needPreviewGuide()) {
                                loadingCover.showGuideView(getResources().getDrawable(R.drawable.preview_more_menu));
                            }
                        }
                    }
                    break;
                // Failure leaves isConfigLoaded false, so the next refreshPreview requests the
                // system config again; an empty message shows no snackbar.
                case MSG_LOAD_SYSTEM_FAIL://读取系统配置失败
                    hideLoadingAnim();
                    if (bundle != null) {
                        String msgstr = bundle.getString("data");
                        if (!TextUtils.isEmpty(msgstr)) {
                            SnackbarMsg.showMsg(contentLayout, msgstr);
                        }
                    }
                    break;
                // Sent only by the refresh menu item; updatePreviewPage then rebuilds
                // currentPageId from the freshly loaded page config.
                case MSG_LOAD_VIEWS_SUCC://读取views成功
                    loadingCover.hideCover();
                    updatePreviewPage(currentPageId);
                    break;
                case MSG_LOAD_VIEWS_FAIL://读取views失败
                    loadingCover.hideCover();
                    if (bundle != null) {
                        String msgstr = bundle.getString("data");
                        if (!TextUtils.isEmpty(msgstr)) {
                            SnackbarMsg.showMsg(contentLayout, msgstr);
                        }
                    }
                    break;
                case MSG_INIT_FAIL://push初始化失败
                case MSG_INIT_SUCC://push初始化成功
                    // Same finish step as the system config branch, reached when push init answers
                    // second. Example: the config result arrives while pushInitFlag is still -1,
                    // so nothing happens; MSG_INIT_SUCC then arrives with both conditions true and
                    // the step runs.
                    if (isConfigLoaded && pushInitFlag != -1) {
                        if (TextUtils.isEmpty(currentPageId)) {
                            showPagesList();
                        }
                        hideLoadingAnim();
                        if (pushInitFlag == MSG_INIT_FAIL) {
                            showAlert();
                        } else {
                            if (PreviewSharedPreference.getSp().needPreviewGuide()) {
                                loadingCover.showGuideView(getResources().getDrawable(R.drawable.preview_more_menu));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private PreviewInitUtil.OnInitListener initListener = new PreviewInitUtil.OnInitListener() {
        @Override
        public void onInit(boolean success, String msg) {
            // The flag is set before posting, so whichever message the handler processes later
            // sees the final value; refreshPreview may also call this synchronously when push is
            // off.
            pushInitFlag = success ? MSG_INIT_SUCC : MSG_INIT_FAIL;
            mHandler.sendEmptyMessage(pushInitFlag);
        }
    };

    private View.OnClickListener menuClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.menu_pages) {//点击了页面列表
                showPagesList();
            } else if (vid == R.id.menu_users) {
                actionChoseUser();
            } else if (vid == R.id.menu_mode) {
                PreviewGotoUtil.goToWebActivity(mActivity, "http://preview-guide.example/marketing/mode.html");
            } else if (vid == R.id.menu_refresh) {
                //点击了刷新
                List<String> ids = new ArrayList<>(1);
                // Only the page currently shown is reloaded, passed as a one-element id list.
                ids.add(currentPageId);
                // The cover stays up until the handler receives MSG_LOAD_VIEWS_SUCC or
                // MSG_LOAD_VIEWS_FAIL, and both of those hide it.
                loadingCover.showLoading();
                PreviewConfigUtil.getPageConfig(ids, new ILoadFinish() {
                    @Override
                    public void onLoadFinish(boolean success, String message) {
                        Message msg = new Message();
                        if (success) {
                            msg.what = MSG_LOAD_VIEWS_SUCC;
                        } else {
                            msg.what = MSG_LOAD_VIEWS_FAIL;
                            Bundle bundle = new Bundle();
                            bundle.putString("data", message);
                            msg.setData(bundle);
                        }
                        mHandler.sendMessage(msg);
                    }
                });
            } else if (vid == R.id.menu_exit) {//点击了退出
                // finish is overridden below to stop the animation and stop push on a separate
                // thread as well.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_main_layout);
        // Pairs with the unregister in onDestroy; without it onEventMainThread never receives
        // member selections.
        EventBus.getDefault().register(this);
        PreviewGotoUtil.addActivity(this);
        initView();

        //初始化主页文件
        currentPageId = getIntent().getStringExtra("module_id");
        // With no module id, the full-screen animation plays until the handler's finish step hides
        // it. With an id, the animation layout is removed and the page loads at once.
        if (TextUtils.isEmpty(currentPageId)) {
            showLoadingAnim();
        } else {
            hideLoadingAnim();
            loadingLayout.setVisibility(View.GONE);
            updatePreviewPage(currentPageId);
        }

        // Refresh is scheduled here only when requestPermission returns true. Otherwise it comes
        // from onRequestPermissionsResult under the same request code 3000 once the permission is
        // granted.
        if (requestPermission(Manifest.permission.READ_PHONE_STATE, "助手需要该权限，才能接收预览推送消息", 3000)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPreview();
                }
            }, 300);
        }

        // The four actions handled by PreviewServiceBroadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rainbow_timeout");
        intentFilter.addAction("config_loading");
        intentFilter.addAction("config_load_succ");
        intentFilter.addAction("config_load_fail");
        registerReceiver(myReceiver, intentFilter);
    }

    private void initView() {
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
        loadingAnim = (ImageView) findViewById(R.id.iv_loading);
        // Retry and empty taps share one listener. It reruns push init and, unless the config is
        // already loaded, the system config.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingCover.showLoading();
                refreshPreview();
            }
        };
        loadingCover.setOnRetryClickListener(retryListener);
        loadingCover.setOnEmptyClickListener(retryListener);

        // Menu item clicks from the dialog arrive at menuClicker.
        menuDlgUtil = new PreviewMenuDlgUtil();
        menuDlgUtil.setMenuClickListener(menuClicker);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent always targets a specific page, so the startup animation is dropped and the
        // cover shows until updatePreviewPage finishes.
        hideLoadingAnim();
        loadingCover.showLoading();
        //加载指定的页面
        currentPageId = intent.getStringExtra("module_id");
        updatePreviewPage(currentPageId);
    }

    /**
     * Sets the background drawable only the first time, then reads it back as an
     * AnimationDrawable; the cast requires anim_preloading to be a frame animation.
     */
    private void showLoadingAnim() {
        if (loadingAnim != null) {
            if (loadingAnim.getBackground() == null) {
                loadingAnim.setBackgroundResource(R.drawable.anim_preloading);
            }
            animDrawable = (AnimationDrawable) loadingAnim.getBackground();
            if (animDrawable != null) {
                animDrawable.start();
            }
        }
    }

    /**
     * Can be called repeatedly: a second call finds animDrawable null and only hides the cover.
     */
    private void hideLoadingAnim() {
        if (animDrawable != null) {
            animDrawable.stop();
            animDrawable = null;
            loadingLayout.setVisibility(View.GONE);
        }
        loadingCover.hideCover();
    }

    private void refreshPreview() {
        //推送Push初始化
        if (PreviewSharedPreference.getSp().getIsPreviewPush()) {
            PreviewInitUtil.initPush(initListener);
        } else {
            initListener.onInit(true, "");
        }
        //系统配置加载
        if (!isConfigLoaded) {
            // The system config is fetched until one load succeeds; after that, later calls skip
            // it.
            PreviewConfigUtil.getSystemConfig(new ILoadFinish() {
                @Override
                public void onLoadFinish(boolean success, String message) {
                    // A result arriving after finish is dropped, so no message reaches a closing
                    // activity.
                    if (isFinishing()) {
                        return;
                    }
                    // Stored before posting so the handler's two-flag check sees it.
                    isConfigLoaded = success;
                    Message msg = new Message();
                    if (success) {
                        msg.what = MSG_LOAD_SYSTEM_SUCC;
                    } else {
                        msg.what = MSG_LOAD_SYSTEM_FAIL;
                        Bundle bundle = new Bundle();
                        bundle.putString("data", message);
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    public void updatePreviewPage(String moduleId) {
        loadingCover.showLoading();
        currentPageId = moduleId;
        // The id "welcome" maps straight to the welcome fragment with no config lookup.
        if (TextUtils.equals(currentPageId, "welcome")) {
            switchPageFragment(getPreviewWelcome());
            return;
        }
        //主页配置文件加载
        PreviewPageConfig pageConfig = (PreviewPageConfig) PreviewConfigUtil.getModuleConfig(moduleId);
        if (pageConfig != null) {
            // Detail pages need their content fetched before a fragment can be built; other pages
            // are built straight from the config.
            if (pageConfig.isDetailPage()) {//model详情页面
                loadPageDetail(pageConfig);
            } else {
                Fragment fragment = getPageFragment(pageConfig, null);
                switchPageFragment(fragment);
            }
        } else {
            // For an unknown module id, the cover is hidden and the current content is left as it
            // was.
            loadingCover.hideCover();
            SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.toast_module_invalid));
        }
    }

    private void switchPageFragment(Fragment fragment) {
        if (currentFragment != null) {
            currentFragment = null;
        }

        currentFragment = fragment;
        loadingCover.hideCover();
        if (currentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss lets this run from async callbacks after onSaveInstanceState
            // without throwing, at the cost that the change can be lost if the activity state is
            // restored.
            fm.beginTransaction().replace(R.id.content_container, currentFragment).commitAllowingStateLoss();
            // Clearing the flag re-enables the two-finger menu.
            isPagesListShow = false;
        } else {
            // A null fragment leaves the previous content in place.
            SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.toast_module_invalid));
        }
    }

    private Fragment getPageFragment(PreviewPageConfig pageConfig, Object dataBean) {
        // The config is looked up by currentPageId rather than pageConfig, so callers must set
        // currentPageId first, as updatePreviewPage does before both of its paths here.
        DDModuleConfig moduleConfig = PreviewConfigUtil.getModuleConfig(currentPageId);
        if (moduleConfig == null) {
            return null;
        }
        String moduleUri = moduleConfig.uri;
        // An empty uri falls back to a module URI carrying the config id; for example, id home
        // gives a URI ending in module_id=home.
        if (TextUtils.isEmpty(moduleUri)) {
            moduleUri = "alsavo://module?module_id=" + moduleConfig.id;
        }
        HashMap<String, Object> option = new HashMap<>();
        // Detail pages pass the loaded content and mark it static for the fragment the URI
        // controller builds.
        if (pageConfig.isDetailPage()) {//详情页
            option.put("__contentbean__", dataBean);
            option.put("__isDataStatic__", true);
        }
        Fragment fragment = DDUriController.getFragmentByUri(mContext, Uri.parse(moduleUri), option);
        if (fragment != null) {
            // Makes sure an arguments bundle exists before the page keys are added; the fragment
            // is not yet committed, so setting arguments is still allowed.
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                fragment.setArguments(arguments);
            }
            arguments.putString("__pageUri__", moduleConfig.uri);
            arguments.putBoolean("__isHomePage__", true);
            // HashMap is Serializable, so the option map is also stored in the arguments.
            if (option != null && option instanceof Serializable) {
                arguments.putSerializable("__option__", option);
            }
        }
        return fragment;
    }

    private void loadPageDetail(final PreviewPageConfig pageConfig) {
        //加载模型id
        PublishDataUtils.loadModelId(mContext, pageConfig.getModel(), new DDUriCallback() {
            @Override
            public void success(Object o) {
                String modelId = (String) o;
                if (!TextUtils.isEmpty(modelId)) {
                    PublishDataUtils.loadContent(mContext, modelId, new DDUriCallback() {

                        @Override
                        public void success(Object o) {
                            Fragment fragment = getPageFragment(pageConfig, o);
                            switchPageFragment(fragment);
                        }

                        @Override
                        public void error(DDException e) {
                            loadingCover.hideCover();
                            SnackbarMsg.showMsg(contentLayout, e.getMessage());
                        }
                    });
                } else {
                    loadingCover.hideCover();
                    SnackbarMsg.showMsg(contentLayout, "模型数据有误");
                }
            }

            @Override
            public void error(DDException e) {
                loadingCover.hideCover();
                SnackbarMsg.showMsg(contentLayout, e.getMessage());
            }
        });
    }

    private Fragment getPreviewWelcome() {
        return new PreviewWelcomeFragment();
    }

    private void showPagesList() {
        hideLoadingAnim();
        // One pages-list fragment is created and reused each time the list is shown.
        if (pagesList == null) {
            pagesList = new PreviewPagesFragment();
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.content_container, pagesList).commitAllowingStateLoss();
        // The flag suppresses the two-finger menu while the list is shown.
        isPagesListShow = true;
    }

    private boolean needShowMenus() {
        // The menu is offered only once the finish step's conditions hold (config loaded, push
        // answered) and while a page, not the list, is on screen.
        return isConfigLoaded && pushInitFlag != -1 && !isPagesListShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index, so a second finger going down arrives as
        // ACTION_POINTER_DOWN.
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (needShowMenus()) {
                    // Exactly two fingers arm the gesture, and a third finger disarms it. Example:
                    // two fingers go down and arm it, one lifts (consumed), and the last lift
                    // arrives as ACTION_UP and opens the menu.
                    if (event.getPointerCount() == 2) {
                        pointerValid = true;
                    } else {
                        pointerValid = false;
                    }
                    if (pointerValid) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // While armed, a lifting finger is swallowed so the page never sees half of the
                // gesture.
                if (pointerValid) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP is the last finger leaving the screen: it opens the menu and disarms.
                // The first finger's ACTION_DOWN still reaches the page, because only later events
                // are consumed.
                if (pointerValid) {
                    showMenuDialog();
                    pointerValid = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void showMenuDialog() {
        menuDlgUtil.showMenuDialog(mContext, "preview");
    }

    private void actionChoseUser() {
        startActivity(new Intent(mContext, SelectMemberListActivity.class));
    }

    private void showAlert() {
        // Cancel dismisses the alert and exits the preview; OK reruns refreshPreview, which
        // retries push init.
        DDAlert.showAlertDialog(mActivity, "连接异常", getString(R.string.preview_disconnect), "退出预览", "刷新", new DDAlert.OnAlertDialogCancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                },
                new DDAlert.OnAlertDialogOkListener() {

                    @Override
                    public void onOK(Dialog dialog) {
                        refreshPreview();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the animation and cover are cleared on exit; pushStop then
        // runs on a new thread, off the UI thread.
        hideLoadingAnim();
        new Thread() {
            @Override
            public void run() {
                PreviewInitUtil.pushStop();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus, activity list and receiver registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        PreviewGotoUtil.removeActivity(this);
        unregisterReceiver(myReceiver);
        PreviewContext.finishPreview();
    }

    /**
     * An inner, non-static class, so it reaches the activity's views directly.
     */
    public class PreviewServiceBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "rainbow_timeout":
                    // Only type 1 raises the disconnect alert; a missing extra reads as -1 and is
                    // ignored.
                    int tipMsg = intent.getIntExtra("type", -1);
                    if (tipMsg == 1) {
                        showAlert();
                    }
                    break;
                case "config_loading":
                    loadingCover.showLoading();
                    break;
                case "config_load_succ":
                    loadingCover.hideCover();
                    break;
                case "config_load_fail":
                    String error = intent.getStringExtra("message");
                    // A fallback text is shown when the broadcast carries no message.
                    SnackbarMsg.showMsg(contentLayout, TextUtils.isEmpty(error) ? "资源获取失败，请重试" : error);
                    break;
            }
        }
    }

    /**
     * Called for each MemberItemBean posted to the default EventBus. It shows the member name,
     * passes it to the menu dialog and reruns refreshPreview under the new member.
     */
    @Subscribe
    public void onEventMainThread(MemberItemBean bean) {
        SnackbarMsg.showMsg(contentLayout, bean.getUsername());
        menuDlgUtil.setShowMember(bean.getUsername());
        refreshPreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // What the shown page started from this activity answers to it, as DDModuleActivity hands results on; super
        // answers what a fragment started.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_container);
        // Example: a request code of 0x10005 shifts to 1 and is skipped, while 5 shifts to 0 and
        // is forwarded to the shown page.
        if (page != null && requestCode >> 16 == 0) {
            DDBackDispatcherActivity.handleResult(page, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3000:
                // An empty grantResults array, as from an interrupted request, is treated as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshPreview();
                } else {
                    SnackbarMsg.showMsg(contentLayout, "助手需要该权限，才能接收预览推送消息");
                }
                break;

        }
    }
}
