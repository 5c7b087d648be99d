/*
 * Builds a publishing form from a content model's field definitions, lets the user fill it in, and
 * either publishes new content or updates existing content. onCreate reads the model, the edit
 * mode and the detail bean from the intent. After a short delay it fetches the model's fields,
 * turns them into editor holders in a main and a secondary layout, seeds draft or default values
 * into the shared PublishDetailHelper, and then adds a category editor. Edits arrive as EventBus
 * events or activity results; each one updates the helper, sets isModify and saves the data as a
 * local draft through PublishDatabaseUtils. The commit button validates required fields before
 * sending, and the back icon chooses by edit mode whether to save, discard or keep the draft.
 */
package com.zenbefen.android.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.bean.DDImage;
import com.zenbefen.android.main.BaseActionBarActivity;
import com.zenbefen.android.main.bean.EditorResultBean;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.main.bean.ModelNodeBean;
import com.zenbefen.android.main.bean.ModelParam;
import com.zenbefen.android.main.bean.PublishDetailBean;
import com.zenbefen.android.main.bean.PublishDetailHelper;
import com.zenbefen.android.main.ui.LocationActivity;
import com.zenbefen.android.main.util.ContentPresenter;
import com.zenbefen.android.main.util.ImageCacheBean;
import com.zenbefen.android.main.util.InitUtil;
import com.zenbefen.android.main.util.PublishDatabaseUtils;
import com.zenbefen.android.main.util.PublishUtils;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.publish.editor.BaseEditorHolder;
import com.zenbefen.android.publish.editor.EditorLocation;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishModelMain extends BaseActionBarActivity {
    /**
     * Holds editors for required fields that are not main fields; each child's tag is its
     * BaseEditorHolder, and the layout is hidden when it ends up empty.
     */
    @BindView(R.id.publish_vice_layout)
    LinearLayout publishViceLayout;
    /**
     * Holds editors for keys that PublishUtils.isModelMainParams accepts, plus the category editor
     * added last; each child's tag is its BaseEditorHolder.
     */
    @BindView(R.id.publish_main_layout)
    LinearLayout publishMainLayout;
    @BindView(R.id.publish_more_layout)
    LinearLayout publishMoreLayout;
    /**
     * Its tag holds the InputBaseBean of the "indexpic" field; a null tag is the test, used in
     * several places, for a model without that field.
     */
    @BindView(R.id.publish_pic_layout)
    FrameLayout publishPicLayout;
    @BindView(R.id.publish_pic_btn)
    TextView publishPicBtn;
    /**
     * Swapped with publishPicBtn in showIndexPic, so only one of the two is visible at a time.
     */
    @BindView(R.id.publish_index_pic)
    ImageView publishIndexPic;
    @BindView(R.id.publish_commit)
    Button publishCommit;
    /**
     * Overlay for the loading, empty and failure states; the category loading step ends with
     * hideAll.
     */
    @BindView(R.id.coverlayer_layout)
    DDCoverLayer coverLayer;

    /**
     * Request code for PublishModelMore; the location picker uses the literal 1000, so the two
     * codes must stay different.
     */
    private final int REQUEST_MODEL_MORE = 2000;
    /**
     * Read from the local database by the intent's model id; stays null when that id is empty, and
     * then no fields are loaded.
     */
    private ModelParam modelParam;
    /**
     * Intent "edit_action" value: "new_file", "modify" and "update" choose the back behaviour, and
     * only "update" changes what commit sends.
     */
    private String fileMode;
    private String nodeId;
    /**
     * Single store of all field values; every editor change is written here and then saved as a
     * draft, and the returned id is stored back through setId.
     */
    private PublishDetailHelper detailHelper;
    /**
     * locationItem is remembered between launching LocationActivity and receiving its result;
     * categoryItem is the synthetic "node" editor.
     */
    private BaseEditorHolder locationItem, categoryItem;

    /**
     * Set by routed editor events, index picture events and the flag returned from
     * PublishModelMore; it decides whether leaving prompts or saves.
     */
    private boolean isModify = false; // 是否有修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything loads, so events from editors created later reach the
        // onEventMainThread handlers; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.publish_model_layout);
        ButterKnife.bind(this);
        // One retry listener serves both the failure and the empty state, and it reloads the
        // fields for the current modelParam.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModelParams(modelParam.getId());
            }
        };
        coverLayer.setBackgroundColor(getResources().getColor(R.color.publish_backgroud_gray));
        coverLayer.setFailureClickLisntener(click);
        coverLayer.setEmptyClickListener(click);
        coverLayer.showLoading();
        String modelId = getIntent().getStringExtra("model_id");
        if (!TextUtils.isEmpty(modelId))
            modelParam = PublishDatabaseUtils.getModelPara(modelId);
        fileMode = getIntent().getStringExtra("edit_action");
        // Three cases: a bean with a publish id relabels the button as "save update"; a null bean
        // is replaced by a new one tied to the model id; a bean without a publish id is used as it
        // is.
        PublishDetailBean detailBean = (PublishDetailBean) getIntent().getSerializableExtra("data");
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getPublishId()))
            publishCommit.setText("保存更新");
        else if (detailBean == null) {
            detailBean = new PublishDetailBean();
            detailBean.setModelId(modelId);
        }
        detailHelper = new PublishDetailHelper(detailBean);
        // Without a model only a toast is shown and the loading overlay stays up.
        if (modelParam != null && detailBean != null) {
            if (modelParam !=null)
                actionBar.setTitle(modelParam.getName());
            // 延时加载模型参数
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadModelParams(modelParam.getId());
                }
            }, 300);
        } else {
            DDToast.showToast(mContext, "模型数据有误，请重试");
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
        // Menu id 4000 is the preview button handled in onMenuClick.
        actionBar.addMenu(4000, getActionView(R.drawable.navbar_icon_preview));
    }

    @OnClick({R.id.publish_pic_layout, R.id.publish_more_layout, R.id.publish_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_pic_layout:
                Intent intent = new Intent(mActivity, PublishIndexPic.class);
                // The current picture is passed only when the model has an index picture field.
                InputBaseBean itemTag = (InputBaseBean) publishPicLayout.getTag();
                if (itemTag != null)
                    intent.putExtra("data", detailHelper.getIndexPic());
                startActivity(intent);
                break;
            case R.id.publish_more_layout:
                Intent more = new Intent(mActivity, PublishModelMore.class);
                // The "model_id" extra carries the whole ModelParam object, not the id string.
                more.putExtra("model_id", modelParam);
                more.putExtra("data", detailHelper.getDetailWithMap());
                // The result comes back under REQUEST_MODEL_MORE and replaces the whole detail in
                // onActivityResult.
                startActivityForResult(more, REQUEST_MODEL_MORE);
                break;
            case R.id.publish_commit:
                // Nothing is sent unless every required field has a value; update mode calls
                // publishUpdate and every other mode calls publishCommit.
                if (checkValues()) {
                    if (TextUtils.equals(fileMode, "update")) {
                        publishUpdate();
                    } else {
                        publishCommit();
                    }
                }
                break;
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == 4000) {
            // 预览
            if (!TextUtils.isEmpty(detailHelper.dataMapToJSON())) {
                String url = detailHelper.getOutlink();
                if (!TextUtils.isEmpty(url)) {
                    InitUtil.goToWebActivity(mActivity, url);
                } else {
                    Intent preview = new Intent(mActivity, PublishPreview.class);
                    preview.putExtra("data", detailHelper.getDetailWithMap());
                    preview.putExtra("edit_action", "preview");
                    startActivity(preview);
                }
            } else
                DDToast.showToast(mContext, "请填写内容");
        } else if (mid == DDActionBar.ACTIONBAR_ICON) { // 编辑操作
            // Any other edit mode does nothing here, and the activity stays open.
            if (TextUtils.equals(fileMode, "new_file")) {
                editActionNew();
            } else if (TextUtils.equals(fileMode, "modify")) {
                editActionModify();
            } else if (TextUtils.equals(fileMode, "update")) {
                editActionUpdate();
            }
        } else
            super.onMenuClick(mid, v);
    }

    /**
     * Walks both layouts and copies the data of each editor that reports isNeedSave into the
     * helper; the draft is written again after each such editor, so two dirty editors mean two
     * writes.
     */
    private void editActionSave() {
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                BaseEditorHolder editor = (BaseEditorHolder) publishMainLayout.getChildAt(i).getTag();
                if (editor.isNeedSave()) {
                    detailHelper.addParam(editor.getInputItemKey(), editor.getEditorData());
                    detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                }
            }
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                BaseEditorHolder editor = (BaseEditorHolder) publishViceLayout.getChildAt(i).getTag();
                if (editor.isNeedSave()) {
                    detailHelper.addParam(editor.getInputItemKey(), editor.getEditorData());
                    detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                }
            }
        }
    }

    /**
     * 编辑动作为 新增的动作执行
     */
    private void editActionNew() {
        // Cancel deletes the draft and leaves, OK saves the editors into the draft and leaves, and
        // leaving without changes asks nothing.
        if (isModify) {
            DDAlert.showAlertDialog(mContext, "提示", "是否保存为草稿？", new DDAlert.OnAlertDialogCancelListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            PublishDatabaseUtils.deleteDraftsData(detailHelper.getDetailWithMap());
                            finish();
                        }
                    },
                    new DDAlert.OnAlertDialogOkListener() {
                        @Override
                        public void onOK(Dialog dialog) {
                            editActionSave();
                            finish();
                            dialog.dismiss();
                        }
                    });
        } else {
            finish();
        }
    }

    // 编辑动作为更新的动作执行
    private void editActionUpdate() {
        // Both buttons leave without saving the editors; cancel also deletes the stored draft
        // entry.
        if (isModify) { // 有过修改
            DDAlert.showAlertDialog(mContext, "提示", "退出编辑后，将不保存修改的内容", new DDAlert.OnAlertDialogCancelListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            PublishDatabaseUtils.deleteDraftsData(detailHelper.getDetailWithMap());
                            finish();
                        }
                    },
                    new DDAlert.OnAlertDialogOkListener() {
                        @Override
                        public void onOK(Dialog dialog) {
                            finish();
                            dialog.dismiss();
                        }
                    }
            );
        } else // 无修改
            finish();
    }

    // 编辑动作为编辑的动作执行
    private void editActionModify() {
        // Modify mode saves without asking and confirms with a toast before leaving.
        if (isModify) {
            editActionSave();
            DDToast.showToast(mContext, "草稿内容已修改");
        }
        finish();
    }

    private void loadModelParams(String modelId) {
        coverLayer.showLoading();
        // An empty model id shows the empty state, whose click handler retries the load.
        if (TextUtils.isEmpty(modelId)) {
            coverLayer.showEmpty();
        } else {
            ContentPresenter.loadModelFields(modelId, false, new ObjectRCB<String>() {
                @Override
                public void onSuccess(String resultData) {
                    // Category loading runs even when parsing returns null, so the overlay is
                    // still cleared on that path.
                    List<InputBaseBean> modelParams = PublishUtils.parseModelParams(modelId, resultData);
                    if (modelParams != null)
                        initModelParams(modelParams);
                    loadCategory();
                }

                @Override
                public void onError(NetCode code) {
                    // Errors after the activity is gone are ignored; otherwise the failure state
                    // gives the user a retry.
                    if (!activityIsNULL()) {
                        coverLayer.showFailure();
                        DDToast.showToast(mContext, code.msg);
                    }
                }
            });
        }
    }

    private void initModelParams(List<InputBaseBean> modelList) {
        // Clearing both layouts first keeps a retry from adding duplicate editors.
        publishMainLayout.removeAllViews();
        publishViceLayout.removeAllViews();
        boolean isPicShow = false;
        if (modelList != null) {
            for (InputBaseBean item : modelList) {
                // The index picture and status fields get no editor, and continue also skips the
                // draft and default step for them; status is always set to 2.
                if (item.getKey().equals("indexpic")) { // 缩略图
                    publishPicLayout.setTag(item);
                    showIndexPic(detailHelper.getIndexPic());
                    isPicShow = true;
                    continue;
                } else if (item.getKey().equals("status")) { // 状态
                    detailHelper.addParam(item.getKey(), 2);
                    continue;
                }
                // 需要显示在主界面的参数
                else if (PublishUtils.isModelMainParams(item.getKey())) {
                    BaseEditorHolder viewHolder = initItem(item);
                    if (viewHolder != null)
                        publishMainLayout.addView(viewHolder.holder);
                }
                // 编辑二级界面的参数
                else if (item.isRequired()) {
                    BaseEditorHolder viewHolder = initItem(item);
                    if (viewHolder != null)
                        publishViceLayout.addView(viewHolder.holder);
                }
                // 读取草稿曾经的值
                if (detailHelper.hasDataKey(item.getKey())) {
                    Object value = PublishUtils.parseValue(item.getFieldType(), item.getDataType(), detailHelper.getParam(item.getKey()));
                    if (value == null) {
                        detailHelper.removeParam(item.getKey());
                    }
                }
                // 没有草稿是获取默认值
                else {
                    Object defaultData = PublishUtils.parseValue(item.getFieldType(), item.getDataType(), item.getDefaultValue());
                    if (defaultData != null)
                        detailHelper.addParam(item.getKey(), defaultData);
                }
            }
            // The picture area shows only when the model has an "indexpic" field.
            publishPicLayout.setVisibility(isPicShow ? View.VISIBLE : View.GONE);
            // The secondary layout is hidden when no required non-main field exists, and nothing
            // here shows it again.
            if (publishViceLayout.getChildCount() <= 0)
                publishViceLayout.setVisibility(View.GONE);
        }
    }

    private void loadCategory() {
        // A cached node tree is used first; the network is asked only when nothing is cached. Each
        // path ends in initCategoryItem or hideAll, both of which clear the overlay.
        ModelNodeBean nodeBean = PublishDatabaseUtils.getModelNode(modelParam.getId());
        if (nodeBean != null) {
            List<ModelNodeBean> datas = nodeBean.getChilds();
            if (datas != null && datas.size() > 0)
                initCategoryItem();
            else
                coverLayer.hideAll();
        } else {
            ContentPresenter.getCategory(modelParam.getId(), new ObjectRCB<String>() {
                @Override
                public void onSuccess(String resultData) {
                    if (!TextUtils.isEmpty(resultData)) {
                        // The category editor is added only when the model has at least one child
                        // node.
                        List<ModelNodeBean> datas = PublishUtils.parseNodeList(resultData, modelParam.getId());
                        if (datas != null && datas.size() > 0)
                            initCategoryItem();
                        else
                            coverLayer.hideAll();
                    } else
                        coverLayer.hideAll();
                }

                @Override
                public void onError(NetCode code) {
                    if (!activityIsNULL()) {
                        coverLayer.showFailure();
                        DDToast.showToast(mContext, code.msg);
                    }
                }
            });
        }
    }

    private boolean checkValues() {
        // Checks the index picture first, then main editors, then secondary editors, in layout
        // order. The first required field with no valid value shows its title in a toast and stops
        // the check. Values come from the helper, not from the views.
        InputBaseBean itemTag = (InputBaseBean) publishPicLayout.getTag();
        if (itemTag != null && itemTag.isRequired() && detailHelper.getIndexPic() == null) {
            DDToast.showToast(mContext, "“" + itemTag.getName() + "”为必填字段");
            return false;
        }
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                View child = publishMainLayout.getChildAt(i);
                Object tagObj = child.getTag();
                if (tagObj != null && tagObj instanceof BaseEditorHolder) {
                    BaseEditorHolder inputItem = (BaseEditorHolder) tagObj;
                    if (inputItem != null && inputItem.isDataRequired()) {
                        String dataObj = detailHelper.getParam(inputItem.getInputItemKey());
                        if (!ValidateHelper.isValid(dataObj)) {
                            DDToast.showToast(mContext, "“" + inputItem.getInputItemTitle() + "”为必填字段");
                            return false;
                        }
                    }
                }
            }
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                View child = publishViceLayout.getChildAt(i);
                Object tagObj = child.getTag();
                if (tagObj != null && tagObj instanceof BaseEditorHolder) {
                    BaseEditorHolder inputItem = (BaseEditorHolder) tagObj;
                    if (inputItem != null && inputItem.isDataRequired()) {
                        String dataObj = detailHelper.getParam(inputItem.getInputItemKey());
                        if (!ValidateHelper.isValid(dataObj)) {
                            DDToast.showToast(mContext, "“" + inputItem.getInputItemTitle() + "”为必填字段");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private BaseEditorHolder initItem(InputBaseBean input) {
        // PublishUtils may return null for a field type it cannot build, and then no view is
        // added. The tag lets the layout loops find the holder again from its view.
        BaseEditorHolder viewHolder = (BaseEditorHolder) PublishUtils.getInputItem(mContext, input);
        if (viewHolder != null) {
            viewHolder.holder.setTag(viewHolder);
            viewHolder.setContent(detailHelper.getParam(input.getKey()), true);
            // A location editor opens LocationActivity under request 1000 and remembers the
            // clicked view's tag holder, so the result reaches the right field.
            if (input.getFieldType().equals("location")) {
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
        return viewHolder;
    }

    private void initCategoryItem() {
        // A synthetic field with key "node" and type "category"; dealEventResult handles the
        // "node" key by writing category and node id into the detail instead of the param map.
        InputBaseBean bean = new InputBaseBean();
        bean.setId("node");
        bean.setKey("node");
        bean.setFieldType("category");
        bean.setModelId(modelParam.getId());
        bean.setName("分类");
        categoryItem = (BaseEditorHolder) PublishUtils.getInputItem(mContext, bean);
        if (categoryItem != null) {
            // Filled from the detail's category text, so a draft or edited item shows its saved
            // category.
            categoryItem.setContent(detailHelper.getDetail().getCategory(), true);
            categoryItem.holder.setTag(categoryItem);
            publishMainLayout.addView(categoryItem.holder);
        }
        coverLayer.hideAll();
    }

    private void publishCommit() {
        if (modelParam != null) {
            // Publishes under the model's slug. On success it deletes the local draft, posts the
            // helper on EventBus for other subscribers and leaves; on error the user stays on the
            // form.
            ContentPresenter.publishData(modelParam.getSlug(), detailHelper.getDetailWithMap(), new ObjectRCB<String>() {
                @Override
                public void onSuccess(String s) {
                    DDToast.showToast(mContext, "发布成功");
                    PublishDatabaseUtils.deleteDraftsData(detailHelper.getDetailWithMap());
                    EventBus.getDefault().post(detailHelper);
                    finish();
                }

                @Override
                public void onError(NetCode code) {
                    if (!activityIsNULL()) {
                        DDToast.showToast(mContext, code.msg);
                    }
                }
            });
        } else
            DDToast.showToast(mContext, "数据有误");
    }

    private void publishUpdate() {
        // The update path posts the helper and leaves on success, but does not delete the local
        // draft.
        ContentPresenter.publishUpdate(detailHelper.getDetailWithMap(), new ObjectRCB<String>() {
            @Override
            public void onSuccess(String s) {
                DDToast.showToast(mContext, "发布成功");
                EventBus.getDefault().post(detailHelper);
                finish();
            }

            @Override
            public void onError(NetCode code) {
                if (!activityIsNULL())
                    DDToast.showToast(mContext, code.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (data == null || resultCode != Activity.RESULT_OK)
            return;
        // Coordinates become a JSON object with lat, lng and address, with 0 for a missing
        // coordinate. It is sent through the same path as editor events, so the field, isModify
        // and the draft are all updated.
        if (requestCode == 1000) {
            if (locationItem != null) {
                EditorResultBean result = new EditorResultBean();
                result.setWidgetId(locationItem.getInputItemId());
                result.setKey(locationItem.getInputItemKey());
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("lat", data.getDoubleExtra("latitude", 0));
                    obj.put("lng", data.getDoubleExtra("longitude", 0));
                    obj.put("address", data.getStringExtra("address"));
                    result.setShowContent(obj.toString());
                    result.setEditorContent(obj);
                    onEventMainThread(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_MODEL_MORE) {
            // PublishModelMore returns the whole detail, which replaces the helper's; its boolean
            // "edit_action" extra sets isModify and defaults to the current value.
            PublishDetailBean detailBean = (PublishDetailBean) data.getSerializableExtra("data");
            detailHelper.setDetail(detailBean);
            isModify = data.getBooleanExtra("edit_action", isModify);
        }
    }

    private void showIndexPic(DDImage indexPic) {
        if (indexPic != null) {
            publishPicBtn.setVisibility(View.GONE);
            publishIndexPic.setVisibility(View.VISIBLE);
            // The image loader gets the picture's string form as its source.
            DDImageLoader.loadImage(mContext, indexPic.toString(), publishIndexPic);
        } else {
            publishPicBtn.setVisibility(View.VISIBLE);
            publishIndexPic.setVisibility(View.GONE);
        }
    }

    /**
     * Called by EventBus on the main thread. The preview always updates, but the value is stored
     * and saved as a draft only when the model has an index picture field.
     */
    public void onEventMainThread(ImageCacheBean data) {
        /********** 取得缩略图的逻辑 *********/
        DDImage indexPic = ImageCacheBean.parseImage(data.getImageData());
        showIndexPic(indexPic);
        InputBaseBean itemTag = (InputBaseBean) publishPicLayout.getTag();
        if (itemTag != null) {
            isModify = true;
            detailHelper.addParam(itemTag.getKey(), data.imageToJSON());
            detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
        }
    }

    /**
     * Searches the main layout first, then the secondary one, and stops at the first holder that
     * takes the result.
     */
    public void onEventMainThread(EditorResultBean resultBean) {
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                View child = publishMainLayout.getChildAt(i);
                Object tagObj = child.getTag();
                if (dealEventResult(tagObj, resultBean))
                    return;
            }
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                View child = publishViceLayout.getChildAt(i);
                Object tagObj = child.getTag();
                if (dealEventResult(tagObj, resultBean))
                    return;
            }
        }
    }

    /**
     * A holder takes a result when isCurrentItem matches the widget id and key. isModify becomes
     * true as soon as any holder is checked, before that match test. On a match the value is
     * stored, the draft is saved, and the holder shows the display text with the false flag, while
     * initItem uses true.
     */
    private boolean dealEventResult(Object item, EditorResultBean result) {
        if (item instanceof BaseEditorHolder) {
            BaseEditorHolder holder = (BaseEditorHolder) item;
            isModify = true;
            if (holder.isCurrentItem(result.getWidgetId(), result.getKey())) {
                Object dataObj = result.getEditorContent();
                // For the category editor the content is the node id string, and the display text
                // becomes the detail's category name.
                if (holder.getInputItemKey().equals("node")) {
                    nodeId = (String) dataObj;
                    detailHelper.getDetail().setCategory(result.getShowContent());
                    detailHelper.getDetail().setNodeId(nodeId);
                } else {
                    detailHelper.addParam(holder.getInputItemKey(), dataObj);
                }
                detailHelper.setId(PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap()));
                holder.setContent(result.getShowContent(), false);
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a category pick into an EditorResultBean aimed at categoryItem, so it follows the
     * "node" branch of dealEventResult; without a category editor only nodeId changes.
     */
    public void onEventMainThread(ModelNodeBean category) {
        if (category != null)
            nodeId = category.getId();
        if (categoryItem != null) {
            EditorResultBean result = new EditorResultBean();
            result.setWidgetId(categoryItem.getInputItemId());
            result.setKey(categoryItem.getInputItemKey());
            result.setShowContent(category.getName());
            result.setEditorContent(nodeId);
            onEventMainThread(result);
        }
    }

}
