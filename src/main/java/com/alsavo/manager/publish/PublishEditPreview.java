/*
 * Previews a content item in a fragment built from the page config URI, and opens an action menu
 * on a two-finger tap. On create, the screen reads the edit action, detail bean and page config
 * from the intent and starts previewContent. When the bean has a publish id, the detail is first
 * fetched from the API and parsed into a new bean; after that, or at once otherwise, the view
 * config is loaded. showContent then turns the bean's data map into a content bean, adds the
 * fragment for the config URI and may show a guide. Menu choices edit, toggle publish status or
 * close.
 */
package com.alsavo.manager.publish;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.ui.BaseActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.common.ContentMenuDialog;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.context.PublishSharedPreference;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PreviewDataUtils;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishEditPreview extends BaseActivity {
    /**
     * Set on a pointer-down when exactly two pointers are down, and cleared after the menu opens
     * on the final ACTION_UP.
     */
    private boolean pointerValid = false;
    private DDModuleConfig pageConfig;
    private PublishDetailBean detailData;
    private FrameLayout mainLayout;
    private Fragment contentFragment;
    private ContentMenuDialog preDialogUtil;
    private String editAction;
    private LoadingCover loadingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_preview_layout);
        // editAction decides what menu item 0 does, detailData supplies the publish id and data
        // map, and pageConfig supplies the view id and fragment URI.
        editAction = getIntent().getStringExtra("edit_action");
        detailData = (PublishDetailBean) getIntent().getSerializableExtra("data");
        pageConfig = (DDModuleConfig) getIntent().getSerializableExtra("page_config");
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        // Retry and empty taps share this listener, so both restart the whole load from
        // previewContent.
        View.OnClickListener retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewContent();
            }
        };
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnRetryClickListener(retryClickListener);
        loadingCover.setOnEmptyClickListener(retryClickListener);
        // The cover is shown before previewContent, which shows it again only on the network path.
        loadingCover.showLoading();
        preDialogUtil = new ContentMenuDialog();
        previewContent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Example: the first finger gives ACTION_DOWN, and the second gives
                // ACTION_POINTER_DOWN with count 2, so the flag is set and the event is consumed;
                // a third finger gives count 3, which clears it.
                if (event.getPointerCount() == 2) {
                    pointerValid = true;
                } else {
                    pointerValid = false;
                }
                if (pointerValid) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // While the flag is set, the lifting of one of the two fingers is kept from the
                // views below; ACTION_MOVE still passes through.
                if (pointerValid) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The last finger up ends the gesture: the menu opens once, and the flag is
                // cleared so later single taps dispatch normally.
                if (pointerValid) {
                    showMenuDialog();
                    pointerValid = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The listener is set anew on each open. Position 0 edits or closes, 1 toggles the publish
     * status, and 2 closes.
     */
    private void showMenuDialog() {
        preDialogUtil.setOnMenuSelectListener(new ContentMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position, Object Obj) {
                if (position == 0) {
                    // Only the "update" action opens the editor, passing the bean, the action and
                    // the model parameter; any other action just finishes this screen.
                    if (TextUtils.equals(editAction, "update")) {
                        Intent intent = new Intent(mContext, PublishModelMain.class);
                        intent.putExtra("data", detailData);
                        intent.putExtra("edit_action", "update");
                        intent.putExtra("model_id", PublishDatabaseUtils.getModelPara(detailData.getModelId()));
                        startActivity(intent);
                    }
                    finish();
                } else if (position == 1) {
                    postPublishStatus();

                } else if (position == 2) {
                    finish();
                }
            }
        });
        // The dialog gets the current publish state and the edit action.
        preDialogUtil.showContentMenu(mContext, detailData.isDataPublish(), editAction);
    }

    private void previewContent() {
        // TextUtils.isEmpty treats null as empty, so an item without a publish id skips the
        // network and renders from the passed data.
        if (!TextUtils.isEmpty(detailData.getPublishId())) {
            loadingCover.showLoading();
            PublishApiHolder.get().loadContentDetail(detailData.getPublishId())
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String rsp) throws Exception {
                            Response response = new Response(rsp);
                            // A response that is not ok shows the error cover, which offers a retry.
                            if (response.ok()) {
                                // detailData is replaced by the server version, parsed against the
                                // bean's model id, so the rendering and any status toggle use
                                // server data.
                                PublishDetailHelper detailHelper = InputWidgetManager.parseContentBean(response.result, detailData.getModelId());
                                detailData = detailHelper.getDetailWithMap();
                                // The view config is requested only after the detail has loaded
                                // successfully.
                                loadViewConfig(pageConfig.id);
                            } else {
                                SnackbarMsg.showMsg(mainLayout, response.error_message);
                                loadingCover.showError();
                            }
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Transport failures show only the error cover, with no message.
                            loadingCover.showError();
                        }
                    });
        } else {
            loadViewConfig(pageConfig.id);
        }
    }

    private void loadViewConfig(String viewId) {
        // The callback's result is ignored; success only means the config is ready for
        // showContent.
        PreviewDataUtils.loadViewConfig(mContext, viewId, new DDUriCallback() {
            @Override
            public void success(Object result) {
                showContent();
            }

            @Override
            public void error(DDException e) {
                SnackbarMsg.showMsg(mainLayout, e.getMessage());
                loadingCover.showError();
            }
        });
    }

    private void showContent() {
        try {
            // The data map becomes the content JSON, with "id" set to the publish id; org.json
            // removes the key when put is given a null value.
            JSONObject jsonObject = new JSONObject(detailData.getDataMap());
            jsonObject.put("id", detailData.getPublishId());
            DDContentBean contentBean = new DDContentBean(jsonObject);
            Uri uri;
            // Without a config URI, or when no fragment comes back, nothing is added and the cover
            // stays as it was.
            if (pageConfig != null && !TextUtils.isEmpty(pageConfig.uri)) {
                uri = Uri.parse(pageConfig.uri);
                HashMap extras = new HashMap();
                extras.put("__contentbean__", contentBean);
                // The fragment receives the content bean together with a flag marking its data as
                // static.
                extras.put("__isDataStatic__", true);
                if (uri != null) {
                    contentFragment = DDUriController.getFragmentByUri(mContext, uri, extras);
                }
            }
            if (contentFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_container, contentFragment)
                        .commitAllowingStateLoss();
                loadingCover.hideCover();
                showGuidView();
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so the cover is not hidden.
            e.printStackTrace();
        }
    }

    private void showGuidView() {
        // The guide image depends on whether the item already exists: a publish id gets the revert
        // guide, and no id gets the publish guide.
        if (PublishSharedPreference.getSp().needPreviewGuide()) {
            if (!TextUtils.isEmpty(detailData.getPublishId())) {
                loadingCover.showGuideView(getResources().getDrawable(R.drawable.guide_menu_revert));
            } else {
                loadingCover.showGuideView(getResources().getDrawable(R.drawable.guide_menu_publish));
            }
        }
    }

    private void postPublishStatus() {
        // Without a bean or a GUID the method returns silently, so menu item 1 shows nothing.
        if (detailData == null) return;
        if (TextUtils.isEmpty(PublishContext.getGUID())) return;
        loadingCover.showLoading();
        // The request sends the bean's current visible value; only after an ok response is the
        // local status flipped.
        PublishApiHolder.get().updateStatus(detailData.getPublishId(), PublishContext.getToken(), detailData.getModelId(), detailData.getVisible())
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String rsp) throws Exception {
                        Response response = new Response(rsp);
                        if (response.ok()) {
                            // A published item becomes REVOKE, and anything else becomes PUBLISH.
                            detailData.setVisible(detailData.isDataPublish() ? PublishDetailBean.STATUS.REVOKE.getStatus() : PublishDetailBean.STATUS.PUBLISH.getStatus());
                            SnackbarMsg.showMsg(mainLayout, "操作成功");
                            loadingCover.hideCover();
                            // On success the screen closes right after the message is queued.
                            finish();
                        } else {
                            loadingCover.hideCover();
                            SnackbarMsg.showMsg(mainLayout, response.error_message);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the screen stays open with the cover hidden and the error
                        // message shown.
                        loadingCover.hideCover();
                        SnackbarMsg.showMsg(mainLayout, throwable.getMessage());
                    }
                });
    }
}
