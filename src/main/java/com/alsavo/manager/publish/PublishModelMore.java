/*
 * Edits the extra fields of one model's publish entry. It fetches the model's field definitions,
 * builds an editor row for each field below a fixed style row, and records each change in a
 * PublishDetailHelper that is saved to the local database. Editors report changes as
 * EditorResultBean events on EventBus, and onEventMainThread routes each one to the row whose id
 * and key match. The location row goes through LocationActivity, and onActivityResult builds the
 * same event by hand. finish() saves any unsaved editor data and returns the whole detail plus an
 * edit flag; EventBus registration from onCreate is undone in onDestroy.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.editor.BaseEditorHolder;
import com.alsavo.manager.publish.editor.EditorLocation;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：更多
 */
public class PublishModelMore extends BaseActionBarActivity {

    private LinearLayout publishMoreLayout;
    private ModelParam modelParam;
    /**
     * The row whose location picker is open. It is set on click and read when LocationActivity
     * returns.
     */
    private BaseEditorHolder locationItem;
    /**
     * Holds the detail being edited. Every accepted change updates its params or style id and its
     * database id.
     */
    private PublishDetailHelper detailHelper;
    private CoordinatorLayout contentLayout;
    private LoadingCover loadingCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.publish_model_more);
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        publishMoreLayout = (LinearLayout) findViewById(R.id.publish_more_layout);

        // Retry and empty taps both reload the fields of the same model.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModelParams(modelParam.getId());
            }
        };
        loadingCover.setOnEmptyClickListener(onClickListener);
        loadingCover.setOnRetryClickListener(onClickListener);
        loadingCover.showLoading();

        modelParam = (ModelParam) getIntent().getSerializableExtra("model_id");
        PublishDetailBean detailBean = (PublishDetailBean) getIntent().getSerializableExtra("data");
        detailHelper = new PublishDetailHelper(detailBean);
        if (modelParam != null) {
            actionBar.setTitle(modelParam.getName());
            // The first fetch runs 300 ms after creation, posted on a new Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadModelParams(modelParam.getId());
                }
            }, 300);
        } else {
            // Without a model no fetch is made, and the cover stays in its loading state.
            SnackbarMsg.showMsg(contentLayout, "模型数据错误，请重试");
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    private void loadModelParams(final String modelId) {
        // An empty id returns before any request and leaves the cover as it was.
        if (TextUtils.isEmpty(modelId)) return;

        PublishApiHolder.get().loadModelFields(modelId).compose(RxUtil.<String>scheduler()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String content) throws Exception {
                Response res = new Response(content);
                if (res.ok()) {
                    // The response result is parsed into a map of field beans for this model.
                    HashMap<String, InputBaseBean> paramMap = InputWidgetManager.parseModelParams(modelId, res.result);

                    //添加列表样式
                    publishMoreLayout.removeAllViews();
                    // Rows are cleared first so that a reload does not duplicate them. The style
                    // row is always the first child.
                    BaseEditorHolder styleItem = (BaseEditorHolder) getStyleItem(mContext);
                    if (styleItem != null) {
                        publishMoreLayout.addView(styleItem.holder);
                    }
                    if (paramMap != null) {
                        // Only the "more" subset of the fields gets rows. Since this is a HashMap,
                        // the order of rows after the style row follows the map's iteration order.
                        HashMap<String, InputBaseBean> modelParams = InputWidgetManager.getModelMoreParams(paramMap);
                        for (String key : modelParams.keySet()) {
                            final InputBaseBean item = modelParams.get(key);
                            if (InputWidgetManager.isIgnore(item.getKey())) continue;
                            // The status field gets no row. Instead, the detail stores it with the
                            // fixed value 2.
                            if (item.getKey().equals("status")) {
                                detailHelper.addParam(item.getKey(), 2);
                                continue;
                            }

                            final BaseEditorHolder viewItem = (BaseEditorHolder) InputWidgetManager.getInputViceItem(mContext, item);
                            if (viewItem != null) {
                                // The holder is stored as the row view's tag, where event routing
                                // and finish() read it back.
                                viewItem.holder.setTag(viewItem);
                                // Values already in the passed-in detail prefill the row.
                                if (detailHelper.hasDataKey(item.getKey())) {
                                    viewItem.setContent(detailHelper.getParam(item.getKey()), true);
                                }
                                publishMoreLayout.addView(viewItem.holder);
                                // Point fields open LocationActivity. The clicked view's tag
                                // records which row receives the result.
                                if (item.getFieldType().equals("point")) {
                                    EditorLocation point = (EditorLocation) viewItem;
                                    point.setOnItemClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            locationItem = (BaseEditorHolder) v.getTag();
                                            Intent detailIntent = new Intent(mActivity, LocationActivity.class);
                                            startActivityForResult(detailIntent, Constants.INTENT_REQUEST_LOCATION);
                                        }
                                    });
                                }
                            }
                        }
                        loadingCover.hideCover();
                    } else {
                        // A null parse shows the empty state, even though the style row has
                        // already been added.
                        loadingCover.showEmpty();
                    }
                } else {
                    loadingCover.showError();
                }
            }
        }, new ErrorRspConsumer() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                loadingCover.showError();
                SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
            }
        });
    }

    /**
     * Builds the fixed style row from a made-up field bean whose id, key and type are all "style",
     * prefilled with the name of the detail's current style id. Returns null when
     * InputWidgetManager gives no editor for that type.
     */
    private Object getStyleItem(Context context) {
        InputBaseBean inputItem = new InputBaseBean();
        inputItem.setId("style");
        inputItem.setKey("style");
        inputItem.setFieldType("style");
        inputItem.setName("样式");

        BaseEditorHolder viewItem = (BaseEditorHolder) InputWidgetManager.getInputViceItem(context, inputItem);
        if (viewItem != null) {
            viewItem.holder.setTag(viewItem);
            String styleId = detailHelper.getStyleId();
            if (!TextUtils.isEmpty(styleId)) {
                viewItem.setContent(InputWidgetManager.getStyleName(styleId), true);
            }
        }
        return viewItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case Constants.INTENT_REQUEST_LOCATION:
                        if (locationItem != null) {
                            EditorResultBean resultBean = new EditorResultBean();
                            resultBean.setWidgetId(locationItem.getInputItemId());
                            resultBean.setKey(locationItem.getInputItemKey());
                            try {
                                JSONObject content = new JSONObject();
                                // Missing coordinates default to 0. The JSON holding lat, lng and
                                // address serves as both the shown content and the stored content.
                                content.put("lat", data.getDoubleExtra("latitude", 0));
                                content.put("lng", data.getDoubleExtra("longitude", 0));
                                content.put("address", data.getStringExtra("address"));
                                resultBean.setShowContent(content.toString());
                                resultBean.setEditorContent(content);
                                // Calls the event handler directly instead of posting to EventBus,
                                // so the change is applied at once.
                                onEventMainThread(resultBean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EditorResultBean result) {
        // Walks the rows in order and stops at the first holder that accepts the event. If no row
        // matches, the event is dropped.
        if (publishMoreLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMoreLayout.getChildCount(); i++) {
                View itemView = publishMoreLayout.getChildAt(i);
                if (dealEventResult(itemView.getTag(), result)) return;
            }
        }
    }

    private boolean dealEventResult(Object object, EditorResultBean result) {
        if (object instanceof BaseEditorHolder) {
            BaseEditorHolder editorWidget = (BaseEditorHolder) object;
            if (editorWidget.isCurrentItem(result.getWidgetId(), result.getKey())) {
                Object content = result.getEditorContent();
                // The style row writes the detail's style id instead of its params. String.valueOf
                // turns a null content into "null".
                if (editorWidget.getInputItemId().equals("style")) {
                    String styleId = String.valueOf(content);
                    detailHelper.getDetail().setStyleId(styleId);
                } else {
                    detailHelper.addParam(editorWidget.getInputItemKey(), content);
                }
                // Each accepted change is saved at once, and the id returned by addEditParam is
                // stored back on the helper.
                detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                // Passes false here, while prefilling in loadModelParams and getStyleItem passes
                // true.
                editorWidget.setContent(result.getShowContent(), false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Each row whose holder reports unsaved data is written and saved. The edit flag tells the
        // caller whether any row was saved this way.
        boolean isEditAction = false;
        if (publishMoreLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMoreLayout.getChildCount(); i++) {
                View childView = publishMoreLayout.getChildAt(i);
                // Casts every child's tag. Every row added in this class carries its holder as its
                // tag.
                BaseEditorHolder holder = (BaseEditorHolder) childView.getTag();
                if (holder.isNeedSave()) {
                    detailHelper.addParam(holder.getInputItemKey(), holder.getEditorData());
                    detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                    isEditAction = true;
                }
            }
        }
        Intent intent = getIntent();
        // The caller's own intent is reused as the result, with the full detail under "data".
        intent.putExtra("data", detailHelper.getDetailWithMap());
        intent.putExtra("edit_action", isEditAction);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
