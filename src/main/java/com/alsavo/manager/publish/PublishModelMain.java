/*
 * Hosts a publishing form whose fields are described by a server-side content model. On creation
 * it reads the model, the edit mode and any existing detail from the intent. It then fetches the
 * model's field list, builds editor views into a main and a secondary container, and loads the
 * category tree to add a category editor. Typing, editor events, picked images and the "more"
 * screen all write into one shared PublishDetailHelper, and most of them also save it to the local
 * draft store. The commit button validates the form into that helper and sends a create or update
 * request, while the left action-bar view decides what happens to the draft before the screen
 * closes.
 */
package com.alsavo.manager.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.helper.TextWatcherAdapter;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.base.widget.MActionbar;
import com.alsavo.manager.publish.bean.ContentNodeBean;
import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.ImageCacheBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.bean.ModelParam;
import com.alsavo.manager.publish.bean.PublishDetailBean;
import com.alsavo.manager.publish.bean.PublishDetailHelper;
import com.alsavo.manager.publish.common.Constants;
import com.alsavo.manager.publish.common.PageStyleSelect;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;
import com.alsavo.manager.publish.editor.BaseEditorHolder;
import com.alsavo.manager.publish.editor.EditorLocation;
import com.alsavo.manager.publish.utils.InputWidgetManager;
import com.alsavo.manager.publish.utils.PublishDatabaseUtils;
import com.alsavo.manager.publish.utils.ValidateHelper;
import com.alsavo.manager.publish.view.AnimationLinearLayout;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布主界面
 */
public class PublishModelMain extends BaseActionBarActivity {
    /**
     * Request code for the PublishModelMore screen; onActivityResult matches it to take back the
     * edited detail. It differs from REQUEST_LOCATION (1000), so the two results cannot be
     * confused.
     */
    private final int REQUEST_MODEL_MORE = 2000;
    private CoordinatorLayout contentLayout;
    private AnimationLinearLayout rootLayout;
    /**
     * Overlay that shows loading, empty or error states over the form; commitCheckable also uses
     * it to block the form while a submit is in flight.
     */
    private LoadingCover coverLayer;
    /**选择封面图布局*/
    private FrameLayout publishPicLayout;
    /**选择封面图*/
    private LinearLayout publishPicBtn;
    /**封面图片*/
    private ImageView publishIndexPic;
    /**内容主要参数*/
    private LinearLayout publishMainLayout;
    /**内容次要参数*/
    private LinearLayout publishViceLayout;
    /**更多*/
    private LinearLayout publishMoreLayout;
    /**发布提交*/
    private Button publishCommit;
    /**内容分类*/
    private LinearLayout categoryLayout;
    /**
     * Category node id last chosen through a category event; dealEventResult copies it into the
     * detail together with the category text.
     */
    private String nodeId;
    /**
     * Fixed title and content boxes, filled only when the model declares fields keyed "title" and
     * "content". Any text change sets isModify, and their trimmed text is copied into the helper
     * on save and on check.
     */
    private EditText etPublishTitle, etPublishContent;
    /**内容参数*/
    private HashMap<String, InputBaseBean> modelFields;
    /**数据详情帮助类*/
    private PublishDetailHelper detailHelper;

    /**是否修改*/
    private boolean isModify = false;
    /**模型信息*/
    private ModelParam modelParam;
    /**文件编辑行为*/
    private String fileMode;

    /**
     * Views are bound before the extras are read. This works because the listeners read modelParam
     * and detailHelper only when clicked, after onCreate has assigned them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the ImageCacheBean, EditorResultBean and ContentNodeBean handlers below;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.publish_model_main);
        initView();
        // Empty and error states share this listener, so tapping either one refetches the fields
        // for the same model id.
        View.OnClickListener reClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModelParams(modelParam.getId());
            }
        };
        coverLayer.setOnEmptyClickListener(reClickListener);
        coverLayer.setOnRetryClickListener(reClickListener);
        // Loading shows at once; loadModelParams shows it again and then swaps it for empty, error
        // or the finished form.
        coverLayer.showLoading();
        // The extra named "model_id" carries the whole ModelParam object, not just an id.
        modelParam = (ModelParam) getIntent().getSerializableExtra("model_id");
        fileMode = getIntent().getStringExtra("edit_action");
        PublishDetailBean detailBean = (PublishDetailBean) getIntent().getSerializableExtra("data");

        // A detail that already has a publish id is an existing item, so the button text changes
        // to "save update". With no detail but a known model, a blank detail bound to the model id
        // is created instead. Any other incoming detail is used as given.
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getPublishId())) {
            publishCommit.setText("保存更新");
        } else if (detailBean == null && modelParam != null) {
            detailBean = new PublishDetailBean();
            detailBean.setModelId(modelParam.getId());
        }
        detailHelper = new PublishDetailHelper(detailBean);
        // If either value is still missing, the form stays under the loading cover with an error
        // message, and no field request is made.
        if (modelParam == null || detailBean == null) {
            SnackbarMsg.showMsg(contentLayout, "模型数据有误，请重试");
            return;
        }

        if (modelParam != null) {
            actionBar.setTitle(modelParam.getName());
        }
        // Starts the load chain: model fields first, then the category tree.
        loadModelParams(modelParam.getId());
    }


    /**
     * Binds every view and wires the listeners. It runs before the intent extras are read, so no
     * listener may touch modelParam or detailHelper at setup time.
     */
    private void initView() {
        contentLayout = (CoordinatorLayout) findViewById(R.id.content_layout);
        rootLayout = (AnimationLinearLayout) findViewById(R.id.public_model_main_root_layout);
        rootLayout.setDefaultAppearingAnimation();
        coverLayer = (LoadingCover) findViewById(R.id.loading_cover);
        publishPicLayout = (FrameLayout) findViewById(R.id.publish_pic_layout);
        publishPicBtn = (LinearLayout) findViewById(R.id.publish_pic_btn);
        publishIndexPic = (ImageView) findViewById(R.id.publish_index_pic);
        publishMainLayout = (LinearLayout) findViewById(R.id.publish_main_layout);
        publishViceLayout = (LinearLayout) findViewById(R.id.publish_vice_layout);
        publishMoreLayout = (LinearLayout) findViewById(R.id.publish_more_layout);
        publishCommit = (Button) findViewById(R.id.publish_commit);
        categoryLayout = (LinearLayout) findViewById(R.id.publish_category_layout);

        etPublishTitle = (EditText) findViewById(R.id.publish_title);
        etPublishContent = (EditText) findViewById(R.id.publish_content);
        // Any keystroke in the title or content marks the form as modified. isDataModify checks
        // this flag first, so text that is typed and then deleted still counts as a change.
        etPublishTitle.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isModify = true;
            }
        });
        etPublishContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isModify = true;
            }
        });

        // Opens the cover picture screen without asking for a result; the image is applied by the
        // ImageCacheBean handler instead. The current picture is passed only when initModelParams
        // has tagged this layout with the model's indexpic field.
        publishPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PublishIndexPic.class);
                InputBaseBean inputBean = (InputBaseBean) publishPicLayout.getTag();
                if (inputBean != null) {
                    intent.putExtra("data", detailHelper.getIndexPic());
                }
                startActivity(intent);
            }
        });
        // Sends the model and a snapshot of the detail with its parameter map to the "more"
        // screen. Its result replaces the whole detail in onActivityResult.
        publishMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PublishModelMore.class);
                intent.putExtra("model_id", modelParam);
                intent.putExtra("data", detailHelper.getDetailWithMap());
                startActivityForResult(intent, REQUEST_MODEL_MORE);
            }
        });
        // The button is disabled and the form covered before validating, so a second tap cannot
        // start a second request. checkValues also copies the field values into the helper. Edit
        // mode "update" sends an update for the existing publish id, and every other mode creates
        // a new item. A validation failure unlocks the form at once; on the request paths, each
        // outcome unlocks it.
        publishCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitCheckable(false);
                if (checkValues()) {
                    if (TextUtils.equals(fileMode, "update")) {
                        publishUpdate();
                    } else {
                        publishCommit();
                    }
                } else {
                    commitCheckable(true);
                }
            }
        });
    }

    /**
     * With false, disables the button and covers the form with loading; with true, re-enables it
     * and removes the cover. Every path that starts with false must end with true or finish, or
     * the form stays locked.
     */
    private void commitCheckable(boolean checkable) {
        publishCommit.setEnabled(checkable);
        if (checkable) {
            coverLayer.hideCover();
        } else {
            coverLayer.showLoading();
        }
    }

    /**
     * Builds a white bar with a black title, a theme-coloured cancel text as the left view
     * (handled as LEFT_VIEW_ID in onMenuClick) and a preview menu item.
     */
    @Override
    protected void initActionBar() {
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setTitleColor(Color.BLACK);

        TextView tv = new TextView(mContext);
        tv.setTextColor(themeColor);
        tv.setTextSize(17);
        tv.setText("取消");
        tv.setPadding(15, 15, 15, 15);
        actionBar.setLeftView(tv);
        actionBar.addMenu(Constants.NAVBAR_MENU_PREVIEW, getActionView(R.drawable.publish_navbar_preview));
    }

    @Override
    public void onMenuClick(int id, View v) {
        if (id == Constants.NAVBAR_MENU_PREVIEW) {
            // Preview first collects the form into the helper without writing a draft. It refuses
            // when the data map serialises to an empty string. A detail with an outside link opens
            // that link in a web page; otherwise the style-select page opens in preview mode with
            // the model slug.
            editActionSave(false);
            String dataStr = detailHelper.dataMapToJSON();
            if (TextUtils.isEmpty(dataStr)) {
                SnackbarMsg.showMsg(contentLayout, "请填写内容");
                return;
            }
            String outlink = detailHelper.getOutlink();
            if (!TextUtils.isEmpty(outlink)) {
                PublishContext.goToWebActivity(mActivity, outlink);
            } else {
                Intent intent = new Intent(mContext, PageStyleSelect.class);
                // If modelParam is null, the preview does nothing here.
                if (modelParam != null) {
                    intent.putExtra("model_id", modelParam.getSlug());
                    intent.putExtra("data", detailHelper.getDetailWithMap());
                    intent.putExtra("edit_action", "preview");
                    startActivity(intent);
                }
            }
        } else if (id == MActionbar.LEFT_VIEW_ID) {
            // The left cancel view picks its exit flow by edit mode: new_file asks whether to keep
            // a draft, modify saves silently, and update warns before discarding. Any other mode,
            // including a null one, leaves the tap without effect.
            if (TextUtils.equals(fileMode, "new_file")) {
                editActionNew();
            } else if (TextUtils.equals(fileMode, "modify")) {
                editActionModify();
            } else if (TextUtils.equals(fileMode, "update")) {
                editActionUpdate();
            }
        } else {
            super.onMenuClick(id, v);
        }
    }

    /**
     * Copies the title, the content and every editor that reports isNeedSave into the helper. A
     * blank title or content leaves the stored value untouched instead of clearing it.
     */
    private void editActionSave(boolean isOnly) {
        String title = etPublishTitle.getText().toString().trim();
        String content = etPublishContent.getText().toString().trim();
        if (!TextUtils.isEmpty(title)) {
            detailHelper.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            detailHelper.setContent(content);
        }
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                // initItem tags each added view with its holder, and this cast relies on that.
                BaseEditorHolder editorHolder = (BaseEditorHolder) publishMainLayout.getChildAt(i).getTag();
                if (editorHolder.isNeedSave()) {
                    detailHelper.addParam(editorHolder.getInputItemKey(), editorHolder.getEditorData());
                }
            }
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                BaseEditorHolder editorHolder = (BaseEditorHolder) publishViceLayout.getChildAt(i).getTag();
                if (editorHolder.isNeedSave()) {
                    detailHelper.addParam(editorHolder.getInputItemKey(), editorHolder.getEditorData());
                }
            }
        }
        // Only with isOnly true is the full detail written to the draft store, and the returned id
        // kept on the helper. Preview passes false, so previewing never writes a draft.
        if (isOnly) {
            long id = PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap());
            detailHelper.setId(id);
        }
    }

    /**
     * For a new item, an unchanged form just closes. A changed form asks whether to keep a draft:
     * cancel closes without saving, and OK saves a draft before closing.
     */
    private void editActionNew() {
        if (isDataModify()) {
            DDAlert.showAlertDialog(mContext, "提示", "是否保存为草稿？", new DDAlert.OnAlertDialogCancelListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    finish();
                }
            }, new DDAlert.OnAlertDialogOkListener() {
                @Override
                public void onOK(Dialog dialog) {
                    editActionSave(true);
                    finish();
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * For an existing item, a changed form warns that edits will not be kept. Cancel deletes the
     * local draft for this detail and closes; OK closes without touching the draft store.
     */
    private void editActionUpdate() {
        if (isDataModify()) {
            DDAlert.showAlertDialog(mContext, "提示", "退出编辑后，将不保存修改的内容", new DDAlert.OnAlertDialogCancelListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    PublishDatabaseUtils.deleteDraftsData(detailHelper.getDetailWithMap());
                    finish();
                }
            }, new DDAlert.OnAlertDialogOkListener() {
                @Override
                public void onOK(Dialog dialog) {
                    finish();
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * For a draft being edited, changes are saved to the draft store without asking and a notice
     * is shown. The screen closes either way.
     */
    private void editActionModify() {
        if (isDataModify()) {
            editActionSave(true);
            SnackbarMsg.showMsg(contentLayout, "草稿内容已修改");
        }
        finish();
    }

    /**
     * 加载表单内容
     */
    private void loadModelParams(final String id) {
        // An empty id shows the empty state at once, and tapping it retries with modelParam's id.
        coverLayer.showLoading();
        if (TextUtils.isEmpty(id)) {
            coverLayer.showEmpty();
            return;
        }

        // Fetches the model's field definitions as JSON text. On success they are parsed into a
        // map, editors are built if the map is not null, and categories load in either case;
        // loading categories is what removes the cover. A server refusal or a thrown error shows
        // the error state with a message, and tapping it retries.
        PublishApiHolder.get().loadModelFields(id)
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String responseString) throws Exception {
                        Response response = new Response(responseString);
                        if (response.ok()) {
                            modelFields = InputWidgetManager.parseModelParams(id, response.result);
                            if (modelFields != null) {
                                initModelParams(modelFields);
                            }
                            loadCategory();
                        } else {
                            // Stops before touching any view when activityIsNULL reports true.
                            if (activityIsNULL())
                                return;
                            coverLayer.showError();
                            SnackbarMsg.showMsg(contentLayout, response.error_message);
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (activityIsNULL())
                            return;
                        coverLayer.showError();
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    /**
     * Clears both containers first, so a retry does not duplicate editors. Each field is handled
     * in one of these ways: ignored keys are skipped, indexpic, status, title and content get
     * fixed handling, keys InputWidgetManager calls main go to the main container, and other keys
     * get an editor in the secondary container only when required. Editor order follows HashMap
     * iteration, which does not follow insertion order.
     */
    private void initModelParams(HashMap<String, InputBaseBean> modelFieldsMap) {
        publishMainLayout.removeAllViews();
        publishViceLayout.removeAllViews();
        if (modelFieldsMap == null) {
            return;
        }
        for (Iterator<String> idIterator = modelFieldsMap.keySet().iterator(); idIterator.hasNext(); ) {
            String id = idIterator.next();
            InputBaseBean inputBean = modelFieldsMap.get(id);
            if (InputWidgetManager.isIgnore(inputBean.getKey())) {
                continue;
            }
            // indexpic gets no editor. Tagging the picture layout with its field is what tells the
            // picker, checkValues and the image handler that the model has a cover picture.
            if (inputBean.getKey().equals("indexpic")) {
                publishPicLayout.setTag(inputBean);
                showIndexPic(detailHelper.getIndexPic());
                continue;
            } else if (inputBean.getKey().equals("status")) {
                // Status is never shown; it is set to the fixed value 2 and skips the
                // default-value step.
                detailHelper.addParam(inputBean.getKey(), 2);
                continue;
            } else if (inputBean.getKey().equals("title")) {
                // Title and content use the fixed boxes and also skip the default-value step
                // below.
                showTitleView();
                continue;
            } else if (inputBean.getKey().equals("content")) {
                showContentView();
                continue;
            } else {
                BaseEditorHolder baseEditor;
                if (InputWidgetManager.isModelMainParams(inputBean.getKey())) {// 主要参数
                    baseEditor = initItem(inputBean);
                    if (baseEditor != null) {
                        publishMainLayout.addView(baseEditor.holder);
                    }
                } else {// 次要参数
                    // A non-main field that is not required gets no editor, but it still reaches
                    // the default-value step below.
                    if (inputBean.isRequired()) {
                        baseEditor = initItem(inputBean);
                        if (baseEditor != null) {
                            publishViceLayout.addView(baseEditor.holder);
                        }
                    }
                }
            }
            // 初始化默认值（草稿、默认填充值等）
            if (detailHelper.hasDataKey(inputBean.getKey())) {
                // Existing data (a draft or incoming detail) wins over the model default. If
                // parseValue returns null for a stored value, that key is removed. The parsed
                // value is only a null test, so the raw stored value is kept. A missing key is
                // filled from the default when the default parses. This step runs after initItem,
                // so an editor was given the stored value, or null, before any default was added.
                Object value = InputWidgetManager.parseValue(inputBean.getFieldType(), inputBean.getDataType(), detailHelper.getParam(inputBean.getKey()));
                if (value == null) {
                    detailHelper.removeParam(inputBean.getKey());
                }
            } else {
                Object defaultValue = InputWidgetManager.parseValue(inputBean.getFieldType(), inputBean.getDataType(), inputBean.getDefaultValue());
                if (defaultValue != null) {
                    detailHelper.addParam(inputBean.getKey(), defaultValue);
                }
            }
        }

        // A container with no editors is hidden.
        publishMainLayout.setVisibility(publishMainLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        publishViceLayout.setVisibility(publishViceLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载分类
     */
    private void loadCategory() {
        // A locally stored category tree for the model skips the network. The category editor is
        // added only when that tree has children, or when the fetched list is non-empty. The
        // fetched list is used only for that size test. Either success path removes the cover; a
        // non-ok response shows the empty state, and tapping it reloads the fields.
        ContentNodeBean contentNodeBean = PublishDatabaseUtils.getContentNode(modelParam.getId());
        if (contentNodeBean != null) {
            coverLayer.hideCover();
            List<ContentNodeBean> children = contentNodeBean.getChildren();
            if (children != null && children.size() > 0) {
                initCategoryItem();
            }
            return;
        }
        PublishApiHolder.get().getCategory(modelParam.getId())
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String responseString) throws Exception {
                        Response response = new Response(responseString);
                        if (response.ok()) {
                            coverLayer.hideCover();
                            List<ContentNodeBean> contentNodeBeans = InputWidgetManager.parseContentNodeList(response.result);
                            if (contentNodeBeans != null && contentNodeBeans.size() > 0) {
                                initCategoryItem();
                            }
                        } else {
                            coverLayer.showEmpty();
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (activityIsNULL())
                            return;
                        coverLayer.showError();
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    /**
     * 判断数据是否发生改变
     */
    private boolean isDataModify() {
        // The isModify field answers first; it is set by typing, the picture handler, editor
        // events and the "more" result. Otherwise, any editor in either container that reports
        // isNeedSave counts as a change. The local isModify shadows the field, so this method
        // never changes the field.
        if (isModify) {// 数据是否填写
            return true;
        }
        boolean isModify = false;
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                Object tag = publishMainLayout.getChildAt(i).getTag();
                if (tag != null && tag instanceof BaseEditorHolder) {
                    BaseEditorHolder item = (BaseEditorHolder) tag;
                    if (item.isNeedSave()) {
                        isModify = true;
                        break;
                    }
                }
            }
        }
        if (isModify) {// 数据检测是否修改
            return true;
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                Object tag = publishViceLayout.getChildAt(i).getTag();
                if (tag != null && tag instanceof BaseEditorHolder) {
                    BaseEditorHolder item = (BaseEditorHolder) tag;
                    if (item.isNeedSave()) {
                        isModify = true;
                    }
                }
            }
        }
        return isModify;
    }

    /**
     * 检查数据是否符合要求
     */
    private boolean checkValues() {
        // Validates in screen order: cover picture, title, content, then main and secondary
        // editors. It stops at the first problem and shows a message naming that field. Along the
        // way, non-blank title and content and every editor value that has isNeedSave and non-null
        // data are copied into the helper. On success the helper holds what will be sent; on
        // failure, earlier fields may already be copied.
        InputBaseBean imgBean = (InputBaseBean) publishPicLayout.getTag();
        if (imgBean != null && imgBean.isRequired() && detailHelper.getIndexPic() == null) {
            SnackbarMsg.showMsg(contentLayout, "“" + imgBean.getName() + "”为必填字段");
            return false;
        }

        String title = etPublishTitle.getText().toString().trim();
        if (!TextUtils.isEmpty(title)) {
            detailHelper.setTitle(title);
        } else {
            // The imgBean variable is reused for the title and content field definitions. Blank
            // text fails only when the model marks that field as required.
            imgBean = modelFields != null ? modelFields.get("title") : null;
            if (imgBean != null && imgBean.isRequired()) {
                SnackbarMsg.showMsg(contentLayout, "“" + imgBean.getName() + "”为必填字段");
                return false;
            }
        }
        String content = etPublishContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            detailHelper.setContent(content);
        } else {
            imgBean = modelFields != null ? modelFields.get("content") : null;
            if (imgBean != null && imgBean.isRequired()) {
                SnackbarMsg.showMsg(contentLayout, "“" + imgBean.getName() + "”为必填字段");
                return false;
            }
        }
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                Object tag = publishMainLayout.getChildAt(i).getTag();
                if (tag != null && tag instanceof BaseEditorHolder) {
                    BaseEditorHolder item = (BaseEditorHolder) tag;
                    Object editorData = item.getEditorData();
                    if (item.isNeedSave() && editorData != null) {
                        detailHelper.addParam(item.getInputItemKey(), editorData);
                    }
                    // A required editor passes when ValidateHelper.isValid accepts its data or
                    // when the data is a number. It fails only when both checks reject it.
                    if (item.isDataRequired() && !ValidateHelper.isValid(editorData) && !ValidateHelper.isNumber(editorData)) {
                        SnackbarMsg.showMsg(contentLayout, "“" + item.getInputItemTitle() + "”为必填字段");
                        return false;
                    }
                }
            }
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                Object tag = publishViceLayout.getChildAt(i).getTag();
                if (tag != null && tag instanceof BaseEditorHolder) {
                    BaseEditorHolder item = (BaseEditorHolder) tag;
                    Object editorData = item.getEditorData();
                    if (item.isNeedSave() && editorData != null) {
                        detailHelper.addParam(item.getInputItemKey(), editorData);
                    }
                    if (item.isDataRequired() && !ValidateHelper.isValid(editorData) && !ValidateHelper.isNumber(editorData)) {
                        SnackbarMsg.showMsg(contentLayout, "“" + item.getInputItemTitle() + "”为必填字段");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the editor for a field, tags its view with the holder for the container loops, and
     * starts it with the helper's current value for the key. For point fields, the holder is
     * treated as an EditorLocation, and tapping it opens the location picker. The tapped view's
     * tag is saved in locationItem, so the result can be routed back to that editor.
     */
    private BaseEditorHolder initItem(InputBaseBean inputBaseBean) {
        BaseEditorHolder baseEditor = (BaseEditorHolder) InputWidgetManager.getInputMainItem(mContext, inputBaseBean);
        if (baseEditor != null) {
            baseEditor.holder.setTag(baseEditor);
            baseEditor.setContent(detailHelper.getParam(inputBaseBean.getKey()), true);
            if (inputBaseBean.getFieldType().equals("point")) {
                ((EditorLocation) baseEditor).setOnItemClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        locationItem = (BaseEditorHolder) v.getTag();
                        Intent intent = new Intent(mActivity, LocationActivity.class);
                        startActivityForResult(intent, REQUEST_LOCATION);
                    }
                });
            }
        }
        return baseEditor;
    }

    /**
     * Editor for the category field, set by initCategoryItem; the ContentNodeBean handler uses its
     * id and key to address it.
     */
    private BaseEditorHolder categoryItem;

    /**
     * 初始化分类
     */
    private void initCategoryItem() {
        // The category editor is built from a hand-made field whose id, key and field type are all
        // "category". Editor events can find it by that key, and dealEventResult treats that key
        // specially. Its initial text is the detail's category value.
        InputBaseBean inputBaseBean = new InputBaseBean();
        inputBaseBean.setId("category");
        inputBaseBean.setKey("category");
        inputBaseBean.setFieldType("category");
        inputBaseBean.setModelId(modelParam.getId());
        inputBaseBean.setName("内容分类");
        categoryItem = (BaseEditorHolder) InputWidgetManager.getInputMainItem(mContext, inputBaseBean);
        if (categoryItem != null) {
            String nodeId = detailHelper.getDetail().getCategory();
            categoryItem.setContent(nodeId, true);
            categoryItem.holder.setTag(categoryItem);
            categoryLayout.addView(categoryItem.holder);
        }
    }

    /**
     * Called only when the model has a title field; fills the box from the helper.
     */
    private void showTitleView() {
        etPublishTitle.setVisibility(View.VISIBLE);
        etPublishTitle.setText(detailHelper.getTitle());
    }

    private void showContentView() {
        etPublishContent.setVisibility(View.VISIBLE);
        etPublishContent.setText(detailHelper.getContent());
    }

    /**
     * The point editor whose location picker is open; onActivityResult sends the picked place to
     * it.
     */
    private BaseEditorHolder locationItem;
    private static final int REQUEST_LOCATION = 1000;

    /**
     * 提交发布
     */
    private void publishCommit() {
        // Builds the create request: the model slug, style and node only when non-empty, and the
        // data map as a nested object. For slug "news" and node "5", the body holds model "news",
        // node "5" and a data object. On success, the local draft is deleted, the helper is posted
        // on EventBus and the screen closes. A server refusal shows the response's result text and
        // unlocks the form.
        if (modelParam != null) {
            PublishDetailBean sendBean = detailHelper.getDetailWithMap();
            JSONObject param = new JSONObject();
            try {
                param.put("model", modelParam.getSlug());
                if (!TextUtils.isEmpty(sendBean.getStyleId())) {
                    param.put("style", sendBean.getStyleId());
                }
                if (!TextUtils.isEmpty(sendBean.getNodeId())) {
                    param.put("node", sendBean.getNodeId());
                }
                param.put("data", new JSONObject(sendBean.getDataMap()));
            } catch (JSONException e) {
                // A JSON failure unlocks the form so the user can submit again.
                e.printStackTrace();
                commitCheckable(true);
                SnackbarMsg.showMsg(contentLayout, "数据异常");
                return;
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            PublishApiHolder.get().publishData(body)
                    .compose(RxUtil.<String>scheduler())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String responseString) throws Exception {
                            Response response = new Response(responseString);
                            if (response.ok()) {
                                commitCheckable(true);
                                SnackbarMsg.showMsg(contentLayout, "发布成功");
                                PublishDatabaseUtils.deleteDraftsData(detailHelper.getDetailWithMap());
                                EventBus.getDefault().post(detailHelper);
                                finish();
                            } else {
                                if (activityIsNULL())
                                    return;
                                commitCheckable(true);
                                SnackbarMsg.showMsg(contentLayout, response.result);
                            }
                        }
                    }, new ErrorRspConsumer() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (activityIsNULL())
                                return;
                            commitCheckable(true);
                            SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                        }
                    });
        } else {
            commitCheckable(true);
            SnackbarMsg.showMsg(contentLayout, "数据有误");
        }
    }

    /**
     * 提交更新
     */
    private void publishUpdate() {
        // Same body as the create request, except that the session token from PublishContext
        // replaces the model slug, and the publish id is passed to the call instead. Unlike
        // create, success does not delete the local draft. A refusal shows a fixed message instead
        // of the server's text.
        PublishDetailBean sendBean = detailHelper.getDetailWithMap();
        JSONObject param = new JSONObject();
        try {
            param.put("sessionid", PublishContext.getToken());
            if (!TextUtils.isEmpty(sendBean.getStyleId())) {
                param.put("style", sendBean.getStyleId());
            }
            if (!TextUtils.isEmpty(sendBean.getNodeId())) {
                param.put("node", sendBean.getNodeId());
            }
            param.put("data", new JSONObject(sendBean.getDataMap()));
        } catch (JSONException e) {
            e.printStackTrace();
            commitCheckable(true);
            SnackbarMsg.showMsg(contentLayout, "数据异常");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        PublishApiHolder.get().publishUpdate(sendBean.getPublishId(), body)
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String responseString) throws Exception {
                        Response response = new Response(responseString);
                        if (response.ok()) {
                            commitCheckable(true);
                            SnackbarMsg.showMsg(contentLayout, "发布成功");
                            EventBus.getDefault().post(detailHelper);
                            finish();
                        } else {
                            if (activityIsNULL())
                                return;
                            commitCheckable(true);
                            SnackbarMsg.showMsg(contentLayout, "请求失败(0x1)");
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (activityIsNULL())
                            return;
                        commitCheckable(true);
                        SnackbarMsg.showMsg(contentLayout, throwable.getMessage());
                    }
                });
    }

    /**
     * Pairs with the register in onCreate, so the bus no longer holds or delivers events to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Results with no Intent, or without RESULT_OK, are ignored. A location result is wrapped as
     * lat, lng and address JSON, with coordinates 0.0 when missing. It then goes through the
     * editor-event path, so it reaches the helper, the draft store and the editor. A "more" result
     * replaces the whole detail, and its boolean edit_action extra, when present, overrides
     * isModify.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOCATION) {
                if (locationItem != null) {
                    EditorResultBean resultBean = new EditorResultBean();
                    resultBean.setWidgetId(locationItem.getInputItemId());
                    resultBean.setKey(locationItem.getInputItemKey());
                    try {
                        JSONObject result = new JSONObject();
                        result.put("lat", data.getDoubleExtra("latitude", 0.00));
                        result.put("lng", data.getDoubleExtra("longitude", 0.00));
                        result.put("address", data.getStringExtra("address"));
                        resultBean.setShowContent(result.toString());
                        resultBean.setEditorContent(result);
                        onEventMainThread(resultBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_MODEL_MORE) {
                PublishDetailBean detailBean = (PublishDetailBean) data.getSerializableExtra("data");
                detailHelper.setDetail(detailBean);
                isModify = data.getBooleanExtra("edit_action", isModify);
            }
        }
    }

    /**
     * Makes the picture area visible and shows either the image, loaded from the DDImage's string
     * form, or the pick button when there is no image.
     */
    private void showIndexPic(DDImage ddImage) {
        publishPicLayout.setVisibility(View.VISIBLE);
        if (ddImage != null) {
            publishPicBtn.setVisibility(View.GONE);
            publishIndexPic.setVisibility(View.VISIBLE);
            DDImageLoader.loadImage(mContext, ddImage.toString(), publishIndexPic);
        } else {
            publishPicBtn.setVisibility(View.VISIBLE);
            publishIndexPic.setVisibility(View.GONE);
        }
    }

    /**
     * 注册发布通知事件
     */
    @Subscribe
    public void onEventMainThread(ImageCacheBean imageCacheBean) {
        // Always shows the new image, but stores it only when the model has an indexpic field. In
        // that case the image JSON goes under that field's key, the form is marked modified, and
        // the detail is written to the draft store with its id kept.
        DDImage ddImage = ImageCacheBean.parseImage(imageCacheBean.getImageData());
        showIndexPic(ddImage);
        InputBaseBean inputBaseBean = (InputBaseBean) publishPicLayout.getTag();
        if (inputBaseBean != null) {
            isModify = true;
            detailHelper.addParam(inputBaseBean.getKey(), imageCacheBean.imageToJSON());
            long id = PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap());
            detailHelper.setId(id);
        }
    }

    /**
     * 注册发布通知事件
     */
    @Subscribe
    public void onEventMainThread(EditorResultBean resultBean) {
        // Routes a result through the main, secondary and then category containers, and stops at
        // the first editor that claims it. A result no editor claims is dropped.
        if (publishMainLayout.getChildCount() > 0) {
            for (int i = 0; i < publishMainLayout.getChildCount(); i++) {
                if (dealEventResult(publishMainLayout.getChildAt(i).getTag(), resultBean)) {
                    return;
                }
            }
        }
        if (publishViceLayout.getChildCount() > 0) {
            for (int i = 0; i < publishViceLayout.getChildCount(); i++) {
                if (dealEventResult(publishViceLayout.getChildAt(i).getTag(), resultBean)) {
                    return;
                }
            }
        }
        if (categoryLayout.getChildCount() > 0) {
            for (int i = 0; i < categoryLayout.getChildCount(); i++) {
                if (dealEventResult(categoryLayout.getChildAt(i).getTag(), resultBean)) {
                    return;
                }
            }
        }
    }

    /**
     * 处理编辑参数单项改变事件
     */
    private boolean dealEventResult(Object tag, EditorResultBean resultBean) {
        // Returns true only when the tagged holder matches the result's widget id and key.
        // isModify is set for every holder examined, matching or not. On a match, the category key
        // stores the display text as the category and the data, cast to String, as the node id;
        // any other key stores the data as a parameter. The detail is then saved as a draft, and
        // the editor shows the display text.
        if (tag instanceof BaseEditorHolder) {
            BaseEditorHolder holder = (BaseEditorHolder) tag;
            isModify = true;
            if (holder.isCurrentItem(resultBean.getWidgetId(), resultBean.getKey())) {
                Object editorData = resultBean.getEditorContent();
                if (holder.getInputItemKey().equals("category")) {
                    nodeId = (String) editorData;
                    detailHelper.getDetail().setCategory(resultBean.getShowContent());
                    detailHelper.getDetail().setNodeId(nodeId);
                } else {
                    detailHelper.addParam(holder.getInputItemKey(), editorData);
                }
                long id = PublishDatabaseUtils.addEditParam(detailHelper.getDetailWithMap());
                detailHelper.setId(id);
                holder.setContent(resultBean.getShowContent(), false);
                return true;
            }
        }
        return false;
    }

    /**
     * 注册分类事件
     */
    @Subscribe
    public void onEventMainThread(ContentNodeBean publishNode) {
        // Turns a chosen node into an editor result for the category editor, with the node id as
        // the data and its name as the display text. When categoryItem was never built, only
        // nodeId changes.
        if (publishNode != null) {
            nodeId = publishNode.getId();
        }
        if (categoryItem != null) {
            EditorResultBean resultBean = new EditorResultBean();
            resultBean.setWidgetId(categoryItem.getInputItemId());
            resultBean.setKey(categoryItem.getInputItemKey());
            resultBean.setShowContent(publishNode.getName());
            resultBean.setEditorContent(nodeId);
            onEventMainThread(resultBean);
        }
    }
}
