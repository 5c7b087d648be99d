/*
 * Provides a form input that offers the model field's fixed option strings as checkboxes in a
 * popup window and shows the checked items as comma-joined text. setModelField rebuilds the option
 * list, setData checks options named in a JSON array string, and openEditPage shows the window
 * over the same list. When the window reports completion, the checked state is read back from
 * mCheckBoxBeanList, not from the list the callback passes, and handleData refreshes the label
 * and, for list/checkbox fields, the stored value. The label, the option list and the inherited
 * value are the shared state every path updates together.
 */
package com.alsavo.component.widget.input;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavo.anno.DDInputMode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.bean.DDModelField;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDCheckBoxBean;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetPickerCheckBox;
import com.alsavo.component.widget.input.ui.window.DDInputPickerCheckBoxWindow;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 复选框输入框
 */
@DDComponentValidator(name = "widget_input_picker_check_box")
@DDInputMode(newPage = true)
public class DDComponentWidgetInputPickerCheckBox extends DDComponentWidgetInput {

    /**
     * Set by Injection.init in initView; setViewStyle writes to it, so the view must be inflated
     * before that runs.
     */
    @InjectByName
    private LinearLayout ll_check_box_root;
    @InjectByName
    private DDTextView tv_check_box_title;
    private final String DEFAULT_TIPS = mContext.getResources().getString(R.string.dd_widget_check_box_loading);
    /**
     * Created on the first openEditPage and reused for every later one.
     */
    private DDInputPickerCheckBoxWindow mCheckBoxWindow;
    /**
     * Created by initData from getViewHolder rather than by a field initializer, since
     * initializers run only after the super constructor returns.
     */
    private List<DDCheckBoxBean> mCheckBoxBeanList;
    private DDComponentStyleConfigWidgetPickerCheckBox mStyleConfigWidgetPickerCheckBox;


    /**
     * setViewStyle here already touches tv_check_box_title, so getViewHolder must have inflated
     * the layout by the time this line is reached.
     */
    public DDComponentWidgetInputPickerCheckBox(DDViewContext viewContext, DDViewGroup parent, DDComponentStyleConfigWidgetPickerCheckBox styleConfig) {
        super(viewContext, parent, styleConfig);
        setContentStyle(styleConfig.statusTextIsVisiable, styleConfig.enteredText, styleConfig.notEnteredText);
        setViewStyle(styleConfig);
    }

    /**
     * The config argument is not used; the layout is fixed and the option list starts empty until
     * setModelField fills it.
     */
    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget config) {
        View itemView = initView();
        initData();
        return itemView;
    }

    private View initView() {
        View containerView = DDUIApplication.getView(mContext, R.layout.dd_component_widget_input_picker_check_box);
        Injection.init(this, containerView);
        return containerView;
    }

    private void initData() {
        mCheckBoxBeanList = new ArrayList<>();
    }

    /**
     * Resets the label to the empty-content text, drops the value and unchecks every option; the
     * null check covers a call before initData has created the list.
     */
    private void setDefaultTips() {
        tv_check_box_title.setText(getContentText(""));
        value = null;
        if (mCheckBoxBeanList != null) {
            for (DDCheckBoxBean beanTip : mCheckBoxBeanList) {
                beanTip.setChecked(false);
            }
        }
    }

    /**
     * The cast requires the checkbox style config; the stored copy is later handed to the window
     * in initCheckBoxWindow.
     */
    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget styleConfig) {
        super.setViewStyle(styleConfig);
        mStyleConfigWidgetPickerCheckBox = (DDComponentStyleConfigWidgetPickerCheckBox) styleConfig;

        tv_check_box_title.setTextColor(mStyleConfigWidgetPickerCheckBox.textColor);
        tv_check_box_title.setTextSizeSp(mStyleConfigWidgetPickerCheckBox.textSize);
        tv_check_box_title.setBold(mStyleConfigWidgetPickerCheckBox.inputTextIsBold);
    }

    @Override
    protected void setData(String data) {
        // An empty string resets everything. Otherwise, options whose item equals an entry are
        // checked. Options that are not listed are unchecked, so earlier checks do not carry
        // over.
        if (!TextUtils.isEmpty(data)) {
            // A string that is not a JSON array throws here, is printed, and leaves both the
            // checks and the value unchanged.
            try {
                JSONArray jsonArray = new JSONArray(data);
                int itemsCount = jsonArray.length();
                for (DDCheckBoxBean beanTip : mCheckBoxBeanList) {
                    beanTip.setChecked(false);
                }
                // With options A, B and C and data ["A","C"], A and C end up checked and B
                // unchecked; an entry that matches no option checks nothing, and a repeated entry
                // checks its option once.
                for (int i = 0; i < itemsCount; i++) {
                    String item = jsonArray.getString(i);
                    for (DDCheckBoxBean beanTip : mCheckBoxBeanList) {
                        if (TextUtils.equals(item, beanTip.getItem())) {
                            beanTip.setChecked(true);
                        }
                    }
                }
                // The raw array is stored first; handleData then replaces it with only the checked
                // items when the field is list/checkbox, so options A,B and data ["A","X"] end as
                // ["A"] there but stay ["A","X"] for other field types.
                super.value = jsonArray;
                handleData(getCheckedValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setDefaultTips();
        }
    }


    /**
     * Duplicate strings become separate options, and any previous check state is discarded because
     * new beans are built each time; a null field leaves the list empty.
     */
    @Override
    public void setModelField(DDModelField modelField) {
        super.setModelField(modelField);
        mCheckBoxBeanList.clear();
        if (modelField != null) {
            List<String> values = modelField.getWTSCollectionStr();
            for (String value : values) {
                mCheckBoxBeanList.add(new DDCheckBoxBean(value));
            }
        }
        setDefaultValue();
    }

    /**
     * The title is applied only when the window is first created; later calls reuse that window
     * and its first title.
     */
    @Override
    public void openEditPage(String title) {
        super.openEditPage(title);
        initCheckBoxWindow(title);
        mCheckBoxWindow.setValues(mCheckBoxBeanList);
        mCheckBoxWindow.show(tv_check_box_title);
    }

    private void initCheckBoxWindow(String title) {
        if (mCheckBoxWindow == null) {
            mCheckBoxWindow = new DDInputPickerCheckBoxWindow(mContext, mStyleConfigWidgetPickerCheckBox);
            mCheckBoxWindow.initConfig((DDConfigPage) mViewContext.mViewConfigContext);
            mCheckBoxWindow.setTitleText(title);
            // The passed beanList is ignored; onWindowResult reads mCheckBoxBeanList instead.
            mCheckBoxWindow.setOnSelectCompleteListener(new DDInputPickerCheckBoxWindow.OnSelectCompleteListener() {
                @Override
                public void onSelectComplete(List<DDCheckBoxBean> beanList) {
                    onWindowResult();
                }
            });
        }
    }

    private void onWindowResult() {
        handleData(getCheckedValue());
    }

    /**
     * The label is always refreshed, but the value changes only when a model field with both
     * data_type and widget_type is set. An empty selection clears it, a list/checkbox field gets a
     * JSON array, and any other type keeps its old value; for example "A,B" becomes ["A","B"].
     */
    private void handleData(String checkedValue) {
        tv_check_box_title.setText(getContentText(checkedValue));
        if (mModelField != null) {
            if (mModelField.data_type == null) {
                return;
            }
            if (mModelField.widget_type == null) {
                return;
            }
            if (TextUtils.isEmpty(checkedValue)) {
                super.value = null;
            } else if (TextUtils.equals(mModelField.data_type, "list") && TextUtils.equals(mModelField.widget_type, "checkbox")) {
                String[] checkValues = checkedValue.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String checkValue : checkValues) {
                    jsonArray.put(checkValue);
                }
                super.value = jsonArray;
            }
        }
    }

    /**
     * Joins the checked, non-empty items in option order, so A (checked), B, C (checked) gives
     * "A,C"; nothing checked gives an empty string.
     */
    private String getCheckedValue() {
        StringBuilder builder = new StringBuilder();
        for (DDCheckBoxBean beanTip : mCheckBoxBeanList) {
            String item = beanTip.getItem();
            if (beanTip.isChecked() && !TextUtils.isEmpty(item)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                if (!TextUtils.isEmpty(item)) {
                    builder.append(item);
                }
            }
        }
        return builder.toString();
    }
}
