/*
 * Builds a form component from its view config. It inflates the form layout, applies the
 * background and margins, and stores the model name in the view context. It then creates one row
 * view per child config and collects every input widget found inside those rows. The constructor
 * also requests the model's field definitions and gives each input the field whose key matches its
 * own. Submitting checks login, validates the inputs, runs each input's asynchronous preparation
 * one after another through a queue, then posts the collected values as JSON to create content. On
 * success, options read from the submit button's content description can open a URI or show a
 * toast, after which the Activity finishes or the inputs reset.
 */
package com.alsavo.component.form;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.DDModelRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.callback.WidgetEvent;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.attribute.DDColor;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.attribute.DDViewConfigList;
import com.alsavo.commons.v3.bean.DDModelField;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.exception.DDException;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.form.style.DDComponentStyleConfigForm;
import com.alsavo.controller.DDViewController;
import com.alsavo.dduri.DDUriController;
import com.alsavo.ui.component.DDComponentWidget;
import com.alsavo.ui.component.DDComponentWidgetContainer;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDView;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mWidgetInputs holds the inputs in collection order, and validation, preparation, value gathering
 * and reset all walk them in that order.
 */
@DDComponentValidator(name = "item_form")
public class DDComponentForm extends DDViewCmp implements WidgetEvent, View.OnClickListener {

    /**
     * Set from the constructor's config in setViewStyle, and read later for the background,
     * margin, model name and row configs.
     */
    private DDComponentStyleConfigForm mFormStyleConfig;
    //form_root
    @InjectByName
    private LinearLayout ll_form_component_root;
    //info content
    @InjectByName
    private LinearLayout ll_form_content;
    //rows
    private List<DDViewGroup> widgetGroups = new ArrayList<>();
    //widget inputs
    private List<DDComponentWidgetInput> mWidgetInputs = new ArrayList<>();
    @InjectByName
    private Button btn_form_submit;
    private Dialog mProgressDialog;
    /**
     * Refilled with every input on each submit; prepareAsync takes one input off the head per
     * step.
     */
    private BlockingQueue<DDComponentWidgetInput> widgetQueue = new LinkedBlockingDeque<>();

    /**
     * The order matters: setViewStyle assigns mFormStyleConfig and fills mWidgetInputs, and
     * getModelFields returns early without the config and matches its response against those
     * inputs.
     */
    public DDComponentForm(DDViewContext mViewContext, DDViewGroup rootView, DDViewConfig ddViewConfig) {
        super(mViewContext, rootView, ddViewConfig);

        //设置model、style
        setViewStyle(ddViewConfig);

        //关联字段
        getModelFields();
    }

    /**
     * 设置model、style
     */
    private void setViewStyle(DDViewConfig ddViewConfig) {
        // Throws ClassCastException if the config is not a DDComponentStyleConfigForm.
        mFormStyleConfig = (DDComponentStyleConfigForm) ddViewConfig;
        //初始化view
        initView();
        // Runs after initView, whose Injection.init call receives this component and the inflated
        // root for the @InjectByName fields, including the submit button.
        initListener();
        //设置样式
        initViewStyle();
        //存储model 到piece的上下文当中
        saveModel2ViewContext();
        //表单组件进行初始化
        initFormRowList(mFormStyleConfig.widgetFormGroups);
    }

    private void initListener() {
        btn_form_submit.setOnClickListener(this);
    }

    @Override
    protected void initViewStyle() {
        super.initViewStyle();
        DDColor bg = mFormStyleConfig.bg;
        if (bg != null) {
            ll_form_component_root.setBackgroundColor(bg.getColor());
        }

        //设置margin值
        DDMargins margin = mFormStyleConfig.getMargin();
        if (margin != null) {
            // Assumes the root's layout params are MarginLayoutParams, and edits that existing
            // params object in place.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_form_component_root.getLayoutParams();
            params.leftMargin = margin.getLeft();
            params.topMargin = margin.getTop();
            params.bottomMargin = margin.getBottom();
            params.rightMargin = margin.getRight();
        }
    }

    private void initView() {
        View viewRoot = DDUIApplication.getView(mContext, R.layout.dd_component_form);
        setContentView(viewRoot);
        Injection.init(this, viewRoot);
    }

    /**
     * 存储model 到piece的上下文当中
     */
    private void saveModel2ViewContext() {
        String model = mFormStyleConfig.getModel();
        if (!TextUtils.isEmpty(model)) {
            // Stored under "__module__" only when a model name is configured; otherwise the
            // context is left unchanged.
            mViewContext.putExtraParam("__module__", model);
        }
    }

    /**
     * 表单组件进行初始化
     */
    private void initFormRowList(DDViewConfigList ddViewConfigList) {
        // Both lists are cleared so that the rows and inputs reflect only the config passed in.
        widgetGroups.clear();
        mWidgetInputs.clear();
        if (ddViewConfigList != null && !ddViewConfigList.isEmpty()) {
            for (int i = 0; i < ddViewConfigList.size(); i++) {
                final DDViewConfig ddViewConfig = ddViewConfigList.get(i);
                // The built view is cast to DDViewGroup, and rows for which no view is built are
                // skipped.
                DDViewGroup ddViewGroup = (DDViewGroup) DDViewController.getView(mViewContext, this,ddViewConfig);
                if (ddViewGroup != null) {
                    widgetGroups.add(ddViewGroup);
                    //收集widgetInput
                    addWidgetInput(ddViewGroup);

                    if (ddViewGroup.getView() != null) {
                        // A view that already has layout params keeps them; otherwise it gets full
                        // width and wraps its content height.
                        if (ddViewGroup.getView().getLayoutParams() != null) {
                            ll_form_content.addView(ddViewGroup.getView());
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll_form_content.addView(ddViewGroup.getView(), params);
                        }

                        //全局清除所有组件的值
                        if (ddViewGroup instanceof DDViewCmp) {
                            // Only rows that are components themselves have their children's
                            // values cleared.
                            initComponentValue(ddViewGroup);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks depth-first, calling setData(0, null) on every DDViewCmp child. It descends only into
     * children that are both DDViewCmp and DDViewGroup, so the subtree under any other child is
     * left alone.
     */
    private void initComponentValue(DDViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            DDView childAt = group.getChildAt(i);
            if (childAt instanceof DDViewCmp) {
                ((DDViewCmp) childAt).setData(0, null);
                if (childAt instanceof DDViewGroup) {
                    initComponentValue((DDViewGroup) childAt);
                }
            }
        }
    }

    /**
     * 递归查找view,找出Input widget的集合;
     * 找到一个,添加一个
     */
    private void addWidgetInput(DDView viewGroup) {
        // Containers are searched through their child map in key-set order, and inputs are
        // appended. Because the container test comes first, a view that is both a container and an
        // input is searched but not itself added; other views are ignored.
        if (viewGroup instanceof DDComponentWidgetContainer) {
            Map<String, DDView> childMap = ((DDComponentWidgetContainer) viewGroup).getChildMap();
            Set<String> set = childMap.keySet();
            for (String key : set) {
                addWidgetInput(childMap.get(key));
            }
        } else if (viewGroup instanceof DDComponentWidgetInput) {
            mWidgetInputs.add((DDComponentWidgetInput) viewGroup);
        }
    }

    private void getModelFields() {
        if (mFormStyleConfig == null) {
            return;
        }
        String model = mFormStyleConfig.getModel();
        if (TextUtils.isEmpty(model)) {
            return;
        }
        // The request is asynchronous; failures are only logged, and the inputs then keep whatever
        // field they had.
        DDModelRest.getModelFields(model, new ArrayRCB<DDModelField>() {
            @Override
            public void onSuccess(ArrayList<DDModelField> response) {
                setModelField(response);
            }

            @Override
            public void onError(NetCode errResponse) {
                if (errResponse != null && !TextUtils.isEmpty(errResponse.msg)) {
                    DDLog.e(errResponse.msg);
                }
            }
        });
    }

    /**
     * Each input takes the first field whose key equals its own, compared with TextUtils.equals so
     * two null keys match. Inputs with no matching field are left unchanged, and an empty response
     * changes nothing.
     */
    private void setModelField(List<DDModelField> response) {
        if (response == null || response.isEmpty()) {
            return;
        }
        if (mWidgetInputs == null || mWidgetInputs.isEmpty()) {
            return;
        }
        for (DDComponentWidgetInput widgetInput : mWidgetInputs) {
            for (DDModelField field : response) {
                if (TextUtils.equals(widgetInput.getKey(), field.key)) {
                    widgetInput.setModelField(field);
                    break;
                }
            }
        }
    }


    /**
     * Gives subclasses the same submit path as the button.
     */
    protected void submitData() {
        submit();
    }

    /**
     * The first call creates and shows the dialog with the text, then returns. Later calls reopen
     * the dialog if it is hidden and replace its message, either through setContent for a
     * MaterialDialog or through the android.R.id.message TextView when one exists.
     */
    private void showProgress(String text) {
        if (mProgressDialog == null) {
            mProgressDialog = DDAlert.showAlertProgress(mContext, text, false);
            return;
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        if (mProgressDialog instanceof MaterialDialog) {
            ((MaterialDialog) mProgressDialog).setContent(text);
        } else {
            TextView txtMessage = (TextView) mProgressDialog.findViewById(android.R.id.message);
            if (txtMessage != null) {
                txtMessage.setText(text);
            }
        }
    }

    /**
     * Only dismisses the dialog; it is kept so that showProgress can reuse it.
     */
    private void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void setData(int position, Object args) {
        
    }

    @Override
    public void onEvent(DDComponentWidget widget) {
    }

    /**
     * 设置recycler item的分割线;
     * 当自身不想设置分割线时，直接返回null;
     *
     * @param builder recycler item的分割线属性设置builder对象
     **/
    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder builder) {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button's id triggers submission.
        if (id == R.id.btn_form_submit) {
            submit();
        }
    }

    private void submit() {
        // When no member is logged in, the user is sent to login and nothing is validated or sent.
        if (!DDMemberManager.isLogin()){
            DDController.goToLogin(mContext);
            return;
        }

        if (mWidgetInputs != null && !mWidgetInputs.isEmpty()) {
            //验证
            for (DDComponentWidgetInput input : mWidgetInputs) {
                // Validation stops at the first input that fails, so the inputs after it are not
                // checked on this attempt.
                if (!input.validate()) {
                    return;
                }
            }
            //提交
            widgetQueue.clear();
            // The queue is refilled with every input so that each submit prepares all of them
            // again.
            widgetQueue.addAll(mWidgetInputs);
            showProgress(mContext.getString(R.string.alsavo_string_537));
            //prepare data asynchronously
            prepareAsync(widgetQueue);
        } else {
            DDToast.showToast(mContext.getString(R.string.alsavo_string_538));
        }
    }

    /**
     * Forms a sequential chain: one input is polled and prepared, and its success callback
     * recurses, so preparations never overlap. With inputs A and B, the chain prepares A, then B,
     * finds the queue empty and calls onSubmit. A failure or cancel ends the chain and leaves the
     * remaining inputs queued until the next submit clears them.
     */
    private void prepareAsync(final Queue<DDComponentWidgetInput> queue) {
        if (queue.isEmpty()) {
            onSubmit();
            return;
        }
        // if there is a task,execute it
        DDComponentWidgetInput input = queue.poll();
        input.prepareAsync(new DDComponentWidgetInput.OnWidgetPreparedListener() {
            @Override
            public void onWidgetPrepared(DDComponentWidgetInput widget) {
                prepareAsync(queue);
            }

            @Override
            public void onPreparedStart(DDComponentWidgetInput widget, String msg) {
                // The input may replace the progress text with its own message while it prepares.
                showProgress(msg);
            }

            @Override
            public void onPreparedFail(DDComponentWidgetInput widget, DDException e) {
                hideProgress();
                e.printStackTrace();
                DDToast.showToast(mActivity.getString(R.string.alsavo_string_534));
            }

            @Override
            public void onCancel(DDComponentWidgetInput widget) {
                hideProgress();
            }
        });
    }

    /**
     * Builds params keyed by each input's key. Inputs whose class is exactly
     * DDComponentWidgetInputNode are left out of params; when such an input's value is a
     * JSONArray, that array is sent separately and counts as non-empty. With several such inputs,
     * the last JSONArray wins.
     */
    private void onSubmit() {
        if (mWidgetInputs == null || mWidgetInputs.isEmpty()) {
            return;
        }
        JSONObject params = new JSONObject();
        boolean allEmpty = true;
        JSONArray imageArray = null;
        for (DDComponentWidgetInput input : mWidgetInputs) {
            if ("com.alsavo.component.widget.input.DDComponentWidgetInputNode".equals(input.getClass().getName())) {
                Object value = input.getValue();
                if (value instanceof JSONArray) {
                    imageArray = (JSONArray) value;
                    allEmpty = false;
                }
                continue;
            }
            try {
                Object value = input.getValue();
                // Once one value is non-empty, checking stops. For values null, "x" and null,
                // allEmpty becomes false at the second value and stays false.
                if (allEmpty) {
                    allEmpty = DDUtil.isNull(value);
                }
                // For Android's JSONObject, a null value removes the key instead of storing it. A
                // JSONException, such as one for a null key, is printed and that input is skipped.
                params.put(input.getKey(), value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When every value is empty, a toast is shown and no request is made.
        if (allEmpty) {
            DDToast.showToast(mContext.getString(R.string.alsavo_string_535));
            hideProgress();
        } else {
            // imageArray stays null when no node input produced a JSONArray.
            DDContentsRest.create(mFormStyleConfig.getModel(), imageArray, params, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    //检测跳转及显示
                    Object contentDesc = btn_form_submit.getContentDescription();
                    String content = (String) contentDesc;
                    if (!TextUtils.isEmpty(content)) {
                        Map map = DDJsonUtils.parseBean(content, Map.class);
                        if (map != null && !map.isEmpty()) {
                            DDContentBean contentBean = new DDContentBean(response);
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("__contentbean__", contentBean);
                            //检测是否有跳转
                            if (map.containsKey("success_event")) {
                                // The event string is parsed as a URI, resolved by the view
                                // context against the created content, and then opened with the
                                // content bean passed under "__contentbean__".
                                String uriStr = (String) map.get("success_event");
                                Uri uri = Uri.parse(uriStr);
                                uri = mViewContext.parseUri(mContext, uri, contentBean);
                                DDUriController.openUri(mContext, uri, params);
                            }
                            //检测是否有提示
                            if (map.containsKey("success_toast") && !TextUtils.isEmpty((CharSequence) map.get("success_toast"))) {
                                Uri.Builder builder = new Uri.Builder().scheme("alsavo").authority("toast");
                                builder.appendQueryParameter("msg", (String) map.get("success_toast"));
                                Uri uri = builder.build();
                                DDUriController.openUri(mContext, uri, params);
                            } else {
                                DDToast.showToast(mContext.getString(R.string.alsavo_string_536));
                            }
                        }
                    }
                    // Runs on every successful create, whether or not any options were configured.
                    onCreateSuccess();
                }

                @Override
                public void onError(NetCode errResponse) {
                    // Hides the progress dialog and shows the server's message, reading msg
                    // directly from the response.
                    hideProgress();
                    DDToast.showToast(errResponse.msg);
                }
            });
        }
    }


    /**
     * Only an Activity context that is not already finishing is acted on: it is finished unless
     * the form sits on the home page, in which case the inputs are reset for another entry.
     */
    private void onCreateSuccess() {
        hideProgress();
        if (mContext != null && mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                if (isExecuteFinish()) {
                    ((Activity) mContext).finish();
                } else {
                    resetFormWidget();
                }
            }
        }
    }

    private boolean isExecuteFinish() {
        // A missing "__isHomePage__" argument counts as false here only if getBooleanArgument
        // returns false for it; when the argument is true, the Activity stays open.
        boolean isHomePage = mViewContext.getBooleanArgument("__isHomePage__");
        //是否需要finish
        return !isHomePage;
    }

    private void resetFormWidget() {
        if (mWidgetInputs != null) {
            for (DDComponentWidgetInput input : mWidgetInputs) {
                // Each input clears itself through its own reset; the rows and the model fields
                // are kept.
                input.reset();
            }
        }
    }

    private void initSubmitBottom() {

    }
}
