/*
 * Loads and shows a preview of a template chosen by the goods id, view and version extras of the
 * launching intent. onCreate checks the extras, then loadTplData asks TemplateConfigLoader for the
 * unpacked template. loadTplConfig reads its config and data files off the main thread,
 * loadTplResource preloads images, and openPage resolves a start fragment from a URI and puts it
 * in the content container. The loading cover shows progress, and its empty and retry taps both
 * restart loadTplData. A two-finger tap anywhere opens the menu dialog, which dispatchTouchEvent
 * intercepts before children see it.
 */
package com.alsavo.manager.preview.template;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.executors.DDAsyncTask;
import com.alsavo.base.executors.EasyTask;
import com.alsavo.base.log.MLog;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.preview.R;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.utils.PreviewMenuDlgUtil;

import java.util.Map;

public class PreviewTemplateActivity extends BaseActivity {
    private FrameLayout contentLayout;
    private LoadingCover loadingCover;
    private Fragment currentFragment;

    private String goodsId, view, version;

    private PreviewMenuDlgUtil menuDlgUtil;
    /**
     * Set when a second finger lands with exactly two pointers down, and consumed on the final
     * lift, where it opens the menu and is cleared.
     */
    private boolean pointerValid = false;//手势有效

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_common_layout);

        Intent intent = getIntent();
        // With no extras the three fields stay null, so the emptiness check below rejects the
        // launch.
        if(intent != null && intent.getExtras() != null){
            goodsId = intent.getStringExtra("goods_id");
            view = intent.getStringExtra("view");
            version = intent.getStringExtra("version");
        }

        // Must run before the parameter check, because the failure branch uses loadingCover and
        // contentLayout.
        initView();
        if(TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(view) ||TextUtils.isEmpty(version)){
            loadingCover.hideCover();
            SnackbarMsg.showMsg(contentLayout, "参数不正确");
            return;
        }

        loadTplData();
    }

    /** 获取数据 */
    private void loadTplData() {
        // On success the loader passes the last name segment of the unpacked directory, such as
        // "abc" for a template unpacked into ".../abc", and loadTplConfig receives it as
        // fileNameId.
        TemplateConfigLoader.getPreviewTplConfig(goodsId, view, version, new ILoadFinish() {
            @Override
            public void onLoadFinish(boolean isSuccess, String path) {
                MLog.logE("PreviewTemplateActivity", "getPreviewTplConfig() isSuccess: " + isSuccess + ", unzip path id: " + path);
                if(isSuccess && !TextUtils.isEmpty(path)) {
                    loadTplConfig(path);
                } else {
                    // The cover stays up in its empty state rather than hiding, so a tap on it can
                    // retry through the empty listener.
                    loadingCover.showEmpty();
                    SnackbarMsg.showMsg(contentLayout, "模板数据加载失败");
                }
            }
        });
    }

    private void initView() {
        contentLayout = (FrameLayout) findViewById(R.id.content_container);

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.showLoading();
        // One listener serves both cover states, so either tap restarts the full chain, including
        // the cache check or download.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTplData();
            }
        };
        loadingCover.setOnEmptyClickListener(retryListener);
        loadingCover.setOnRetryClickListener(retryListener);

        menuDlgUtil = new PreviewMenuDlgUtil();
        menuDlgUtil.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // Menu items are told apart by view id, and any other id is ignored.
                if (i == R.id.menu_mode) {
                    PreviewGotoUtil.goToWebActivity(mActivity, "http://preview-guide.example/marketing/kn4p7g3z5q05.html");

                } else if (i == R.id.menu_exit) {
                    PreviewTemplateActivity.this.finish();

                }
            }
        });
    }

    private void loadTplConfig(final String fileNameId) {
        DDAsyncTask.with(mActivity).submit(new EasyTask<Void>() {
            @Override
            protected void inBackground() {
                // Both reads finish in the background before onPostExecute runs, so
                // loadTplResource sees the populated TemplateConfigUtil state.
                TemplateConfigUtil.readCfgFile(fileNameId);
                TemplateDataUtil.readFileDatas();
            }

            @Override
            public void onPostExecute(Void result) {
                loadTplResource();
            }
        });
    }

    private void loadTplResource() {
        Map<String, String> imageResMap = TemplateConfigUtil.getResourcesMap();
        if(imageResMap != null && imageResMap.size() > 0){
            // The page opens whatever isSuccess says, so a failed image preload still shows the
            // page.
            PreviewConfigUtil.loadImageRes(imageResMap, true, new ILoadFinish() {
                @Override
                public void onLoadFinish(boolean isSuccess, String name) {
                    openPage();
                }
            });
        } else {
            openPage();
        }
    }

    private void openPage() {
        TplAppInfo appInfo = TemplateConfigUtil.getTplAppInfo();
        // An explicit start page URI in the app info wins, and the init page's module config is
        // only the fallback.
        if(appInfo != null && !TextUtils.isEmpty(appInfo.getStartPageUri())){
            String uri = appInfo.getStartPageUri();
            currentFragment = DDUriController.getFragmentByUri(this, Uri.parse(uri));
            if(currentFragment != null){ // 自建的是首页
                Bundle args = currentFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    currentFragment.setArguments(args);
                }
                // The Bundle is created when missing so the home page flag is not dropped.
                args.putBoolean("__isHomePage__", true);
            }
        } else {
            TplPageInitBean initPage = TemplateConfigUtil.getInitPage();
            if (initPage != null) {
                DDModuleConfig moduleConfig = DDConfigController.getModuleConfigById(initPage.getPageId());
                if (moduleConfig != null) {
                    String uri = moduleConfig.uri;
                    // With view "page", module id 12 and an empty module URI, the URI becomes the
                    // module URI with module_id=12. With "detail" the model id is added as
                    // content_id. Any other view keeps the module's URI as it is.
                    if(TextUtils.equals(view, "page")){ //根据入口页面不同，自组装uri
                        if(TextUtils.isEmpty(uri)){
                            uri = "alsavo://module?module_id=" + moduleConfig.id;
                        }
                    } else if(TextUtils.equals(view, "detail")){
                        if(TextUtils.isEmpty(uri)){
                            uri = "alsavo://detail_container?module_id=" + moduleConfig.id + "&content_id=" + initPage.getModelId();
                        } else {
                            uri += "&content_id=template_detail_id" + initPage.getModelId();
                        }
                    }
                    currentFragment = DDUriController.getFragmentByUri(mContext, Uri.parse(uri));
                }
            }
        }

        if(currentFragment != null){
            // The state-loss variant is used because this runs from async callbacks, which may
            // arrive after the activity state is saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_container, currentFragment).commitAllowingStateLoss();
        } else {
            SnackbarMsg.showMsg(contentLayout, getResources().getString(R.string.toast_module_invalid));
        }

        // The cover is hidden whether or not a fragment was found.
        loadingCover.hideCover();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Trace: the first finger's ACTION_DOWN passes through. A second finger gives count 2, so
        // pointerValid is set and the event consumed. A third finger gives count 3 and clears it.
        // Lifting a finger while valid is consumed, and the final ACTION_UP while valid shows the
        // menu.
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if(ev.getPointerCount() == 2){
                    pointerValid = true;
                } else {
                    pointerValid = false;
                }
                if(pointerValid){
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if(pointerValid){
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(pointerValid){
                    menuDlgUtil.showMenuDialog(mContext, "template");
                    pointerValid = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
