/*
 * Shows and edits the extra fields of one publish model for a single draft. onCreate reads a
 * ModelParam and a PublishDetailBean from the intent and wraps the draft in a PublishDetailHelper.
 * 300 ms later it fetches the model's field definitions, and each field becomes an editor row in
 * publishMoreLayout, after a style row. Edits arrive as EditorResultBean, either through EventBus
 * or from LocationActivity via onActivityResult, and dealEventResult writes them into detailHelper
 * and saves the draft. finish gathers unsaved editor data, saves again and returns the full detail
 * map with an edit flag to the caller.
 */
package com.zenbefen.android.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsavo.app.R;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.UserSharedPreference;
import com.zenbefen.android.main.bean.AppinfoBean;
import com.zenbefen.android.main.bean.EditorResultBean;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.bean.ModelParam;
import com.zenbefen.android.main.bean.PublishDetailBean;
import com.zenbefen.android.main.bean.PublishDetailHelper;
import com.zenbefen.android.main.ui.LocationActivity;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.PublishUtils;
import com.zenbefen.android.publish.editor.BaseEditorHolder;
import com.zenbefen.android.publish.editor.EditorLocation;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishModelMore extends BaseActionBarActivity {
    /**
     * Shows loading, empty and failure states over the field list; bound together with
     * publishMoreLayout in onCreate.
     */
    @BindView(R.id.coverlayer_layout)
    DDCoverLayer coverLayer;
    @BindView(R.id.publish_more_layout)
    LinearLayout publishMoreLayout;

    /**
     * Read from the "model_id" extra. When it is null, only a toast is shown and no fields are
     * loaded.
     */
    private ModelParam modelParam;
    /**
     * Holds the draft being edited. Every change made on this screen goes through it before it is
     * saved and returned in finish.
     */
    private PublishDetailHelper detailHelper;
    /**
     * The row whose location picker was opened most recently. onActivityResult uses it to decide
     * which row the picked place belongs to.
     */
    private BaseEditorHolder locationItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load so that EditorResultBean events reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.publish_model_more);
        ButterKnife.bind(this);

        // Shared by the failure and empty states, so a tap on either repeats the same field
        // request with the current modelParam.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadModelParams(modelParam.getId());
            }
        };
        coverLayer.setBackgroundColor(getResources().getColor(R.color.publish_backgroud_gray));
        coverLayer.setFailureClickLisntener(click);
        coverLayer.setEmptyClickListener(click);
        coverLayer.showLoading();

        // These extras are read after the listeners are set, which works because modelParam is
        // only used later, when a click or the delayed load runs.
        modelParam = (ModelParam) getIntent().getSerializableExtra("model_id");
        PublishDetailBean detailBean = (PublishDetailBean) getIntent().getSerializableExtra("data");
        detailHelper = new PublishDetailHelper(detailBean);
        if (modelParam != null) {
            actionBar.setTitle(modelParam.getName());
            // The first request is posted to run 300 ms later on the current thread's looper,
            // while the cover layer already shows loading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadModelParams(modelParam.getId());
                }
            }, 300);
        } else {
            DDToast.showToast(mContext, "模型数据错误，请重试");
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
    }


    /**
     * Fetches the field definitions and rebuilds the rows. If the id is empty, app info is missing
     * or the response is empty, nothing changes and the loading state stays. A parse result of
     * null shows the empty state, and a network error shows the failure state.
     */
    private void loadModelParams(final String modelId) {
        if (!TextUtils.isEmpty(modelId)) {
            AppinfoBean app = UserSharedPreference.getSp().getAppInfo();
            if (app != null) {
                ContentPresenter.loadModelFields(modelId, true, new ObjectRCB<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            List<InputBaseBean> modelParams = PublishUtils.parseModelParams(modelId, result);
                            // 样式编辑
                            publishMoreLayout.removeAllViews();
                            BaseEditorHolder styleHolder = (BaseEditorHolder) getStyleItem(mContext);
                            if (styleHolder != null) {
                                publishMoreLayout.addView(styleHolder.holder);
                            }
                            if (modelParams != null) {
                                // Only the subset that PublishUtils.getModelMoreParams picks from
                                // the parsed fields gets rows here.
                                List<InputBaseBean> list = PublishUtils.getModelMoreParams(modelParams);
                                for (InputBaseBean item : list) {
                                    // 状态编辑项不显示
                                    if (item.getKey().equals("status")) {
                                        // The status field gets no row, but its value is fixed to
                                        // 2 in the draft.
                                        detailHelper.addParam(item.getKey(), 2);
                                        continue;
                                    }
                                    BaseEditorHolder viewHolder = (BaseEditorHolder) PublishUtils.getInputItem(mContext, item);
                                    if (viewHolder != null) {
                                        // The tag links the row view back to its holder.
                                        // onEventMainThread, finish and the location click all
                                        // read it, so every row added to publishMoreLayout must
                                        // carry one.
                                        viewHolder.holder.setTag(viewHolder);
                                        // 属性详情的获取与设置
                                        if(detailHelper.hasDataKey(item.getKey())) {
                                            viewHolder.setContent(detailHelper.getParam(item.getKey()), true);
                                        }
                                        publishMoreLayout.addView(viewHolder.holder);
                                        // A location row opens LocationActivity with request code
                                        // 1000. The clicked view's tag identifies the row that
                                        // should receive the result.
                                        if (item.getFieldType().equals("location")) {
                                            ((EditorLocation) viewHolder).setOnItemClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    locationItem = (BaseEditorHolder) v.getTag();
                                                    Intent location = new Intent(mActivity, LocationActivity.class);
                                                    startActivityForResult(location, 1000);
                                                }
                                            });
                                        }
                                    }
                                }
                                // Reached whenever parsing returned a list, even one with no extra
                                // fields; in that case only the style row is shown.
                                coverLayer.hideAll();
                            } else {
                                coverLayer.showEmpty();
                            }
                        }
                    }

                    @Override
                    public void onError(NetCode code) {
                        coverLayer.showFailure();
                    }
                });
            }
        }
    }

    /**
     * Builds the style row from an InputBaseBean whose id, key and field type are all "style".
     * dealEventResult finds this row by its "style" id and stores its value as the draft's style
     * id instead of as a param. The row is pre-filled with the name PublishUtils gives for the
     * draft's current style id. If no holder is produced, null is returned and the caller skips
     * the row.
     */
    private Object getStyleItem(Context context) {
        InputBaseBean input = new InputBaseBean();
        input.setId("style");
        input.setKey("style");
        input.setFieldType("style");
        input.setName("样式");
        BaseEditorHolder viewHolder = (BaseEditorHolder) PublishUtils.getInputItem(context, input);
        if (viewHolder != null) {
            viewHolder.holder.setTag(viewHolder);
            // 属性详情的获取与设置
            String style = detailHelper.getStyleId();
            if (!TextUtils.isEmpty(style)) {
                viewHolder.setContent(PublishUtils.getStyleName(style), true);
            }
        }
        return viewHolder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the row unchanged.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 1000 && locationItem != null) {
                EditorResultBean result = new EditorResultBean();
                result.setWidgetId(locationItem.getInputItemId());
                result.setKey(locationItem.getInputItemKey());
                try {
                    JSONObject obj = new JSONObject();
                    // Missing coordinates default to 0. For example, lat 31.2 and lng 121.5
                    // produce show content {"lat":31.2,"lng":121.5,"address":...}, with the same
                    // object kept as the editor content.
                    obj.put("lat", data.getDoubleExtra("latitude", 0));
                    obj.put("lng", data.getDoubleExtra("longitude", 0));
                    obj.put("address", data.getStringExtra("address"));

                    result.setShowContent(obj.toString());
                    result.setEditorContent(obj);
                    // Called directly, not posted on EventBus, so a picked location follows the
                    // same path as any other editor result.
                    onEventMainThread(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks the rows in order and stops at the first one whose holder accepts the result. Tags
     * that are not a BaseEditorHolder are passed over by dealEventResult.
     */
    public void onEventMainThread(EditorResultBean resultBean) {
        if (publishMoreLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMoreLayout.getChildCount(); i++) {
                View child = publishMoreLayout.getChildAt(i);
                Object tagObj = child.getTag();
                if (dealEventResult(tagObj, resultBean)) {
                    break;
                }
            }
        }
    }

    /**
     * Returns true only when the holder matches both the widget id and the key. The style row
     * stores String.valueOf of the content, so a null content becomes the text "null". Every
     * accepted change saves the whole detail map and keeps the id that addEditParam returns.
     */
    private boolean dealEventResult(Object item, EditorResultBean result) {
        boolean isDeal = false;
        if (item instanceof BaseEditorHolder) {
            BaseEditorHolder holder = (BaseEditorHolder) item;
            if (holder.isCurrentItem(result.getWidgetId(), result.getKey())) {
                Object dataObj = result.getEditorContent();
                if (holder.getInputItemId().equals("style")) {
                    String style = String.valueOf(dataObj);
                    detailHelper.getDetail().setStyleId(style);
                } else
                    detailHelper.addParam(holder.getInputItemKey(), dataObj);
                detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                holder.setContent(result.getShowContent(), false);
                isDeal = true;
            }
        }
        return isDeal;
    }

    @Override
    public void finish() {
        // Becomes true only when a row reports isNeedSave here. Changes that were already saved
        // through dealEventResult do not set it.
        boolean isModify = false;
        if (publishMoreLayout.getChildCount() > 0) {
            for(int i = 0; i < publishMoreLayout.getChildCount(); i++) {
                View view = publishMoreLayout.getChildAt(i);
                // Casts the tag of every child, which relies on each row having been tagged with
                // its holder when it was added.
                BaseEditorHolder editor = (BaseEditorHolder)view.getTag();
                if(editor.isNeedSave()) {
                    isModify = true;
                    detailHelper.addParam(editor.getInputItemKey(), editor.getEditorData());
                    detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                }
            }
        }
        // Reuses the launching intent as the result, so its original extras go back along with the
        // updated "data" and the boolean "edit_action".
        Intent data = getIntent();
        data.putExtra("data", detailHelper.getDetailWithMap());
        data.putExtra("edit_action", isModify);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
