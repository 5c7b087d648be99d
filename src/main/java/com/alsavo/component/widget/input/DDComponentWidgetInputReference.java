/*
 * Provides an input that lets the user pick records of a sub data model on a separate activity
 * page and shows the selected titles. openEditPage registers a callback under a per-widget tag
 * with DDReferenceCallbackManager, then starts InputReferenceActivity with the current selection.
 * The result comes back through that callback into onResultData. setData restores a selection
 * either from placeholder-resolved defaults or by fetching records by id with DDContentsRest, and
 * getValue derives the value from the selected beans each time it is read. Subclasses change the
 * behaviour through handleReturnValue, isMultipleChoice, getSelectText and resetData.
 */
package com.alsavo.component.widget.input;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.anno.DDInputMode;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.bean.DDModelField;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.manager.DDReferenceCallbackManager;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetInputReference;
import com.alsavo.component.widget.input.ui.activity.InputReferenceActivity;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模型关联输入框
 */
@DDComponentValidator(name = "widget_input_reference")
@DDInputMode(newPage = true)
public class DDComponentWidgetInputReference extends DDComponentWidgetInput {

    @InjectByName
    protected DDTextView tv_input_reference_label;
    /**
     * Holds every bean returned or restored, each with its select flag; only selected beans count
     * toward the label and the value.
     */
    protected List<DDInputReferenceBean> mReferenceBeanList = new ArrayList<>();
    /**
     * Taken from the field's sub_data_model; an empty id blocks openEditPage.
     */
    private String mModelId;
    protected DDComponentStyleConfigWidgetInputReference mReferenceConfig;
    /**
     * Assigned from toString() on the first openEditPage and reused afterwards, so the callback
     * and the activity extras share one key.
     */
    private String mTag;


    public DDComponentWidgetInputReference(DDViewContext viewContext, DDViewGroup parent, DDComponentStyleConfigWidgetInputReference styleConfig) {
        super(viewContext, parent, styleConfig);
        setContentStyle(styleConfig.statusTextIsVisiable, styleConfig.enteredText, styleConfig.notEnteredText);
        setViewStyle(styleConfig);
    }

    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget config) {
        return initView();
    }

    private View initView() {
        View itemView = DDUIApplication.getView(mContext, R.layout.dd_component_widget_input_reference);
        Injection.init(this, itemView);
        return itemView;
    }

    /**
     * The label is limited to one line and ellipsized at the end, since several titles can be
     * joined into it.
     */
    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget styleConfig) {
        super.setViewStyle(styleConfig);

        mReferenceConfig = (DDComponentStyleConfigWidgetInputReference) styleConfig;
        tv_input_reference_label.setTextLine(1);
        tv_input_reference_label.setEllipsizeEnd();
        tv_input_reference_label.setTextColor(mReferenceConfig.textColor);
        tv_input_reference_label.setTextSizeSp(mReferenceConfig.textSize);
        tv_input_reference_label.setBold(mReferenceConfig.inputTextIsBold);

    }

    /**
     * Dereferences modelField directly, so this requires a non-null field.
     */
    @Override
    public void setModelField(DDModelField modelField) {
        super.setModelField(modelField);
        mModelId = modelField.sub_data_model;
    }

    @Override
    public void openEditPage(final String title) {
        // Without a model id there is nothing to browse, so a toast is shown and no page opens.
        if (TextUtils.isEmpty(mModelId)) {
            DDToast.showToast(getString(R.string.alsavo_string_636));
            return;
        }
        DDReferenceCallbackManager.get().addCallback(TextUtils.isEmpty(mTag) ? (mTag = toString()) : mTag, new DDReferenceCallbackManager.Callback() {
            @Override
            public void onSuccess(List<DDInputReferenceBean> beanList) {
                onResultData(beanList);
            }
        });
        Intent intent = new Intent(mContext, InputReferenceActivity.class);
        Bundle data = new Bundle();
        // The current selection is passed so the activity can start from it; the Serializable cast
        // holds for the ArrayList created at the field.
        data.putSerializable("referenceValue", (Serializable) mReferenceBeanList);
        data.putSerializable("page_config", mViewContext.mViewConfigContext);
        data.putString("tag", mTag);
        data.putString("modelId", mModelId);
        data.putString("title", title);
        // Lets the same activity serve the single and multi widgets; the multi subclass returns
        // true.
        data.putBoolean("isMultipleChoice", isMultipleChoice());
        intent.putExtras(data);
        mContext.startActivity(intent);
    }

    /**
     * Replaces the whole selection, and null means none. value is cleared here and getValue
     * rebuilds it from the selection.
     */
    private void onResultData(List<DDInputReferenceBean> resultData) {
        this.value = null;
        mReferenceBeanList.clear();
        if (resultData != null) {
            mReferenceBeanList.addAll(resultData);
        }
        tv_input_reference_label.setText(getContentText(getSelectText()));
    }

    /**
     * Joins the titles of selected beans with commas in list order, so titles Alpha (selected) and
     * Beta (selected) give "Alpha,Beta".
     */
    protected String getSelectText() {
        StringBuilder builder = new StringBuilder();
        for (DDInputReferenceBean bean : mReferenceBeanList) {
            if (!bean.isSelect()) continue;
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(bean.getTitle());
        }
        return builder.toString();
    }


    @Override
    protected void setData(final String data) {
        // The raw string is stored first, so getValue returns it unchanged when no bean is
        // selected.
        this.value = data;
        // With a configured default, both the id and title are resolved through getValueByHolder,
        // and the label shows it without any request; data is then not looked up.
        if (!TextUtils.isEmpty(mReferenceConfig.defaultId)) {
            DDInputReferenceBean bean = new DDInputReferenceBean();
            bean.setId(mViewContext.getValueByHolder(mReferenceConfig.defaultId));
            bean.setTitle(mViewContext.getValueByHolder(mReferenceConfig.defaultTitle));
            bean.setIsSelect(true);
            mReferenceBeanList.add(bean);
            tv_input_reference_label.setText(getContentText(getSelectText()));
        } else if (!TextUtils.isEmpty(data)) {
            // The response arrives asynchronously. The list is cleared, and only the bean whose id
            // equals data exactly is selected and shown; an empty result leaves the list empty and
            // the label as it was, while an error is only logged.
            DDContentsRest.getContentByIds(data, new ArrayRCB<DDInputReferenceBean>() {
                @Override
                public void onSuccess(ArrayList<DDInputReferenceBean> list) {
                    mReferenceBeanList.clear();
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    for (DDInputReferenceBean bean : list) {
                        if (bean.getId().equals(data)) {
                            bean.setIsSelect(true);
                            mReferenceBeanList.add(bean);
                            tv_input_reference_label.setText(getContentText(bean.getTitle()));
                            break;
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    DDLog.e(code.msg);
                }
            });
        } else {
            resetData();
        }

    }

    /**
     * Clears the label and the list but leaves value as the caller set it.
     */
    protected void resetData() {
        tv_input_reference_label.setText(getContentText(""));
        mReferenceBeanList.clear();
    }

    /**
     * Recomputes value from the current selection before every read.
     */
    @Override
    public Object getValue() {
        handleReturnValue();
        return super.getValue();
    }

    /**
     * Takes the id of the first selected bean; with none selected, value keeps what it had, such
     * as the raw data from setData or null after onResultData.
     */
    protected void handleReturnValue() {
        for (DDInputReferenceBean bean : mReferenceBeanList) {
            if (bean.isSelect()) {
                super.value = bean.getId();
                break;
            }
        }
    }

    protected boolean isMultipleChoice() {
        return false;
    }

}
