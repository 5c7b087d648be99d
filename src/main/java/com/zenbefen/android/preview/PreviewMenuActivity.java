/*
 * Shows the preview home screen once phone-state permission is granted: it sets up the scroller
 * and cover layer, then loads the page config and starts the push connection side by side. Cached
 * config is drawn first and the network result redraws it. Both the config result and the
 * push-init result pass through mHandler to initCheck, which offers a retry only once config has
 * loaded and push init has failed. Pages are split into a first-page button, a grid of normal
 * pages, a grid of detail pages and a fixed launcher row. Closing the screen drops pending handler
 * work and stops the push service off the main thread.
 */
package com.zenbefen.android.preview;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVAnalytics;
import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.IXListViewListener;
import com.alsavo.baseui.listview.XScrollerView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.ManagerApplication;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppVersionInfo;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.util.DataPresenter;
import com.zenbefen.android.main.util.PermissionUtil;
import com.zenbefen.android.permission.MultiplePermissionsReport;
import com.zenbefen.android.permission.PermissionRequest;
import com.zenbefen.android.permission.PermissionToken;
import com.zenbefen.android.permission.listener.MultiplePermissionsListener;
import com.zenbefen.android.permission.listener.PermissionDeniedResponse;
import com.zenbefen.android.permission.listener.PermissionGrantedResponse;
import com.zenbefen.android.preview.common.ILoadFinish;
import com.zenbefen.android.preview.common.PreviewPageConfig;
import com.zenbefen.android.preview.utils.PreviewConfigUtil;
import com.zenbefen.android.preview.utils.PreviewGotoUtil;
import com.zenbefen.android.preview.utils.PreviewInitUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewMenuActivity extends BaseActionBarActivity implements IXListViewListener, MultiplePermissionsListener {

    @BindView(R.id.scrollerview)
    XScrollerView scrollerView;
    @BindView(R.id.coverlayer_layout)
    DDCoverLayer coverLayer;


    /**
     * Read in baseInit only to check that stored app info exists; without it the screen closes.
     */
    private AppinfoBean app;
    /**
     * True only while the latest network config load succeeded; it gates the retry prompt and the
     * first-page button.
     */
    private boolean isLoaded = false;
    /**
     * Last push-init result as a message code, or -1 while none has arrived since the last
     * refresh.
     */
    private int initFlag = -1;
    /**
     * Set from the permission report; onResume restarts push init only while it is true.
     */
    private boolean isPermissionOn=false;
    private LinearLayout preview_tip_layout;
    private TextView preview_tip_version;
    /**
     * Filled in asynchronously by showVersionTip when an upgrade is reported, and read each time
     * showData builds the content.
     */
    private String versionTipMsg;
    private LinearLayout normalPagesLayout;
    private LinearLayout contentPagesLayout;
    
    private static final int MSG_LOAD_SUCC = 1000;
    private static final int MSG_INIT_SUCC = 2000;
    private static final int MSG_INIT_FAIL = 2001;
    /**
     * Created with the activity on the main thread, so load and init results are handled there and
     * all reach initCheck in one place.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_SUCC:
                // MSG_LOAD_SUCC has no break: after starting the module SDK it falls through to
                // initCheck, so a push failure that arrived before the config finished still gets
                // its prompt.
                ManagerApplication.initModuleSDK();
            case MSG_INIT_SUCC:
            case MSG_INIT_FAIL:
                initCheck();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Stores the result in initFlag before posting it, so initCheck sees that value when the
     * message is handled.
     */
    private PreviewInitUtil.OnInitListener initListener = new PreviewInitUtil.OnInitListener() {
        @Override
        public void onInit(boolean isSucc, String msg) {
            if(isSucc) {
                initFlag = MSG_INIT_SUCC;
            } else {
                initFlag = MSG_INIT_FAIL;
            }
            mHandler.sendEmptyMessage(initFlag);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_preview_main);

        ButterKnife.bind(this);

        // Everything else waits for the permission result; baseInit runs from onPermissionsChecked
        // only when phone-state access is granted.
        PermissionUtil.requestPermissions(mActivity, 4, this);

        AVAnalytics.onEvent(PreviewMenuActivity.this, "android_preview");
    }

    private void baseInit(){
        app = UserSharedPreference.getSp().getAppInfo();
        // Without stored app info there is nothing to preview, so the screen closes before any
        // view is set up.
        if(app == null) {
            finish();
            return;
        }

        scrollerView.setBackgroundColor(Color.WHITE);
        scrollerView.setProgressBarColor(themeColor);
        scrollerView.setXListViewListener(this);
        // Tapping the empty or the failure cover repeats the whole refresh.
        android.view.View.OnClickListener reloadListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        };

        coverLayer.setProgressBarColor(themeColor);
        coverLayer.setEmptyClickListener(reloadListener);
        coverLayer.setFailureClickLisntener(reloadListener);

        coverLayer.showLoading();

        // The upgrade check starts before the delayed first refresh; its message shows only if it
        // has arrived by the time showData runs.
        showVersionTip();
        // The first refresh runs 300 ms later rather than inline; finish removes it if the screen
        // closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push init is restarted on every resume once permission is on.
        if(isPermissionOn) {
            PreviewInitUtil.initPush(initListener);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("预览");
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
    }

    @Override
    public void onRefresh() {
        // Clears the previous push result so an older failure cannot raise the retry prompt for
        // this round.
        initFlag = -1;

        scrollerView.showRefreshProgress();
        PreviewInitUtil.initPush(initListener);

        final Dialog dialog = DDAlert.showAlertProgress(mContext,
                getResources().getString(R.string.toast_config_loading), false);

        // Cached config, when present, is drawn at once; the network load below then redraws the
        // content.
        PreviewConfigUtil.initConfigFromCache(new ILoadFinish() {

            @Override
            public void onLoadFinish(boolean isSuccess, String result) {
                if(isSuccess){
                    showData();
                }
            }
        });
        PreviewConfigUtil.loadSystemConfig(new ILoadFinish() {

            @Override
            public void onLoadFinish(boolean isSuccess, String result) {
                // The callback may arrive after the activity is gone; nothing is touched then.
                if(activityIsNULL()){
                    return;
                }

                if(dialog != null){
                    dialog.dismiss();
                }

                scrollerView.stopRefresh();
                // isLoaded follows the latest attempt, so after a failed refresh the first-page
                // button falls back to its loading toast.
                isLoaded = isSuccess;
                if(isSuccess) {
                    // The refresh time is passed as the current epoch milliseconds in string form.
                    scrollerView.setRefreshTime(System.currentTimeMillis() + "");
                    showData();
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCC);
                } else {
                    scrollerView.setVisibility(View.GONE);
                    coverLayer.showFailure();
                    DDToast.showToast(mContext, result);
                }
            }
        });
    }

    /**
     * Called after a load success and after every push-init result, so the prompt appears
     * whichever comes last. Example: init fails first (isLoaded still false, no prompt), then the
     * load succeeds and MSG_LOAD_SUCC falls through here with initFlag still MSG_INIT_FAIL, so the
     * prompt shows.
     */
    private void initCheck(){
        if(isLoaded && initFlag != -1 && initFlag == MSG_INIT_FAIL) {
            DDAlert.showAlertDialog(mActivity, "连接重试",
                    "连接失败，是否重试？",
                    new DDAlert.OnAlertDialogCancelListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            // Declining stops the push service; the screen itself stays open.
                            PreviewInitUtil.stopPushService();
                        }
                    }, new DDAlert.OnAlertDialogOkListener() {
                        @Override
                        public void onOK(Dialog dialog) {
                            // Retry reuses initListener, so a new failure comes back through
                            // mHandler and can prompt again.
                            PreviewInitUtil.initPush(initListener);
                        }
                    });
        }
    }

    /**
     * Builds a new content view on every call, once from the cache and again from the network, and
     * swaps it into the scroller's first data slot.
     */
    private void showData() {
        coverLayer.hideAll();
        scrollerView.setVisibility(View.VISIBLE);

        LinearLayout content = (LinearLayout) DDUIApplication.getView(mContext, R.layout.preview_main);
        preview_tip_layout = (LinearLayout) content.findViewById(R.id.preview_tip_layout);
        preview_tip_version = (TextView) content.findViewById(R.id.preview_tip_version);
        // A message of only whitespace counts as empty and hides the tip.
        if(versionTipMsg != null && !TextUtils.isEmpty(versionTipMsg.trim())){
            preview_tip_layout.setVisibility(View.VISIBLE);
            preview_tip_version.setText(versionTipMsg);
        } else {
            preview_tip_layout.setVisibility(View.GONE);
        }

        normalPagesLayout = (LinearLayout) content.findViewById(R.id.pages_normal_layout);
        contentPagesLayout = (LinearLayout) content.findViewById(R.id.pages_content_layout);

        LinearLayout normalContainer = (LinearLayout) content.findViewById(R.id.pages_normal_container);
        LinearLayout contentContainer = (LinearLayout) content.findViewById(R.id.pages_content_container);

        final List<PreviewPageConfig> pages = PreviewConfigUtil.getPagesList();

        if (pages == null) {
            normalPagesLayout.setVisibility(View.GONE);
            contentPagesLayout.setVisibility(View.GONE);
        } else {
            final List<PreviewPageConfig> normalPages = new ArrayList<>();
            final List<PreviewPageConfig> contentPages = new ArrayList<>();

            for (int i = 0; i < pages.size(); i++) {
                final PreviewPageConfig pageBean = pages.get(i);

                // The first-page test comes first, so a page also marked common or func becomes
                // the top button, not a grid cell; a page of none of these kinds is left out.
                if (pageBean.isFirstPage()) {
                    initFirstPage(content, pageBean);
                } else if (pageBean.isCommonPage() || pageBean.isFuncPage()) {
                    normalPages.add(pageBean);
                } else if (pageBean.isDetailPage()) {
                    contentPages.add(pageBean);
                }
            }
            if (normalPages.size() > 0) {
                initPagesContainer(normalContainer, normalPages);
            } else {
                normalPagesLayout.setVisibility(View.GONE);
            }

            if (contentPages.size() > 0) {
                initPagesContainer(contentContainer, contentPages);
            } else {
                contentPagesLayout.setVisibility(View.GONE);
            }

            LinearLayout launcher_layout = (LinearLayout) content.findViewById(R.id.launcher_layout);
            initLauncherView(launcher_layout);

            // Only reached with a page list; when pages is null the scroller keeps whatever
            // content it already held.
            scrollerView.removeDataView(0);
            scrollerView.addDataView(content);
        }
    }

    /**
     * Lays pages out three to a row; a row is added to parent when it fills (i % 3 == 2) or at the
     * last page, and a short last row is padded with a white spacer.
     */
    private void initPagesContainer(ViewGroup parent, List<PreviewPageConfig> pages) {
        LinearLayout rowLayout = null;
        final int size = pages.size();
        for (int i = 0; i < size; i++) {

            if (i % 3 == 0) {
                rowLayout = new LinearLayout(mContext);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            final PreviewPageConfig pageBean = pages.get(i);
            LinearLayout item = (LinearLayout) DDUIApplication.getView(mContext, R.layout.preview_menu_item);
            Button tv_name = (Button) item.findViewById(R.id.btn_name);
            tv_name.setTextColor(getResources().getColor(R.color.preview_text_normal_color));
            tv_name.setText(pageBean.getName());
            rowLayout.addView(item);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            // Each cell gets a third of the screen width after toDip(10) is subtracted.
            lp.width = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(10)) / 3;
            item.setLayoutParams(lp);

            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goToPreviewPage(pageBean);
                }
            });

            if (i == size - 1 || i % 3 == 2) {
                parent.addView(rowLayout);
                if (i % 3 != 2) {
                    //补view
                    View space = new View(mContext);
                    space.setBackgroundColor(Color.WHITE);
                    int itemWidth = DDScreenUtils.WIDTH / 3;
                    // Example: with 4 pages, index 3 starts a new row and is also the last, with 3
                    // % 3 == 0, so the spacer spans 2 cells; with 5 pages the last index 4 gives
                    // span 1. The spacer uses a full third of the width per cell.
                    int span = i % 3 == 0 ? 2 : 1;
                    space.setLayoutParams(new LinearLayout.LayoutParams(span * itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    rowLayout.addView(space);
                }
            }
        }
    }

    /**
     * Each first page rewrites this one button, so with several of them the last one in the list
     * wins.
     */
    private void initFirstPage(View parent, final PreviewPageConfig pageBean) {
        Button firstPage = (Button) parent.findViewById(R.id.btn_first_page);
        firstPage.setText(pageBean.getName());
        firstPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cached data can show this button before the network load succeeds; until then a
                // tap only shows a loading toast.
                if (!isLoaded) {
                    DDToast.showToast(mContext, "加载数据中...");
                } else {
                    goToPreviewPage(pageBean);
                }

            }
        });
    }

    private void goToPreviewPage(PreviewPageConfig pageBean) {
        PreviewGotoUtil.toPageView(pageBean.getId());
    }

    /**
     * Adds one fixed row holding the welcome and guide buttons, sized like the grid cells.
     */
    private void initLauncherView(ViewGroup parent) {
        LinearLayout rowLayout = new LinearLayout(mContext);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((DDScreenUtils.WIDTH - DDScreenUtils.toDip(10)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout welcome = (LinearLayout) DDUIApplication.getView(mContext, R.layout.preview_menu_item);
        Button btnWelcome = (Button) welcome.findViewById(R.id.btn_name);
        // Availability is checked when drawing, to grey the button, and again on each tap to
        // choose between opening the screen and a toast.
        if (!PreviewGotoUtil.isPreviewWelcome()) {
            btnWelcome.setBackgroundColor(getResources().getColor(R.color.preview_button_disable_color));
        }
        btnWelcome.setTextColor(getResources().getColor(R.color.preview_text_normal_color));
        btnWelcome.setText(getResources().getString(R.string.title_menu_welcome));
        rowLayout.addView(welcome, lp);
        btnWelcome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreviewGotoUtil.isPreviewWelcome()) {
                    PreviewGotoUtil.toWelcome();
                } else {
                    DDToast.showToast(mContext, getResources().getString(R.string.toast_no_welcome_res));
                }
            }
        });

        LinearLayout guide = (LinearLayout) DDUIApplication.getView(mContext, R.layout.preview_menu_item);
        Button btnGuide = (Button) guide.findViewById(R.id.btn_name);
        if (!PreviewGotoUtil.isPreviewGuide()) {
            btnGuide.setBackgroundColor(getResources().getColor(R.color.preview_button_disable_color));
        }
        btnGuide.setTextColor(getResources().getColor(R.color.preview_text_normal_color));
        btnGuide.setText(getResources().getString(R.string.title_menu_guide));
        rowLayout.addView(guide, lp);
        btnGuide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreviewGotoUtil.isPreviewGuide()) {
                    PreviewGotoUtil.toGuideActivity();
                } else {
                    DDToast.showToast(mContext, getResources().getString(R.string.toast_no_guide_res));
                }
            }
        });

        parent.addView(rowLayout);
    }

    /**
     * Nothing to page in on this screen; the method exists only for IXListViewListener.
     */
    @Override
    public void onLoadMore() {

    }

    private void showVersionTip() {
        // Errors are ignored and the tip stays hidden; only a parsed response with upgrade set
        // stores its message.
        DataPresenter.checkUpgrade(new ObjectRCB<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                AppVersionInfo verinfo = JSON.parseObject(jsonStr, AppVersionInfo.class);
                if (verinfo != null) {
                    if (verinfo.upgrade) {
                        versionTipMsg = verinfo.message;
                    }
                }
            }

            @Override
            public void onError(NetCode code) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // a first load still due would start the push again, and a result still due would prompt, on the closed screen
        mHandler.removeCallbacksAndMessages(null);
        // The push service is stopped on a new thread, so finish does not wait for it.
        new Thread() {
            @Override
            public void run() {
                PreviewInitUtil.stopPushService();
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw request results to PermissionUtil.
        PermissionUtil.onPermissionsRequested(permissions, grantResults);
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Only READ_PHONE_STATE counts here: granting it turns push on and runs baseInit, while
        // other permissions in the report are ignored.
        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
            if (response.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)) {
                isPermissionOn = true;
                baseInit();
            }
        }
        // On denial baseInit never runs, so only this toast explains why nothing loads.
        for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
            if (response.getPermissionName().equals(Manifest.permission.READ_PHONE_STATE)) {
                isPermissionOn = false;
                DDToast.showToast(mContext, "助手需要该权限，才能接收预览推送消息");
            }
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
        // OK resumes the pending request through the token; cancel abandons it.
        DDAlert.showAlertDialog(PreviewMenuActivity.this, "权限申请", "助手需要该权限，才能接收预览推送消息",
                new DDAlert.OnAlertDialogCancelListener() {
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
