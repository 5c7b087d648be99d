/*
 * A single-choice input widget whose options come from the model field's string collection. The
 * user can pick in one of three ways: inline, by tapping a text view in a FlexboxLayout; through
 * an OptionsPickerView in showAlert; or in a DDInputPickerRadioWindow in openEditPage. Picker and
 * window choices go through handleData. handleData stores the string in value, shows it in
 * tv_radio_label and notifies event. setModelField rebuilds the option list and the inline views
 * before it calls setDefaultValue, so an inline default can only match views that already exist.
 */
package com.alsavo.component.widget.input;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alsavo.anno.DDInputMode;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.pickerview.OptionsPickerView;
import com.alsavo.commons.v3.bean.DDModelField;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidget;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.commons.v3.validator.DDComponentValidator;
import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.style.DDComponentStyleConfigWidgetPickerRadio;
import com.alsavo.component.widget.input.ui.window.DDInputPickerRadioWindow;
import com.alsavo.config.DDConfigPage;
import com.alsavo.ui.component.DDComponentWidgetInput;
import com.alsavo.view.DDViewGroup;
import com.alsavo.widget.v3.DDTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择输入框 Style Logic
 */
@DDInputMode(alert = true, inLine = true)
@DDComponentValidator(name = "widget_input_picker_radio")
public class DDComponentWidgetPickerRadio extends DDComponentWidgetInput implements OptionsPickerView.OnOptionsSelectListener {
    /**
     * 选择器
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * 下拉列表数据
     */
    private List<String> mRadioDataList = new ArrayList<>();
    /**
     * 在线输入框中自动换行组件
     */
    @InjectByName
    private FlexboxLayout auto_layout;
    /**
     * 在页面中展示的TextView
     */
    @InjectByName
    private DDTextView tv_radio_label;
    /**
     * 全屏选择弹窗
     */
    private DDInputPickerRadioWindow newPagePopWindow;
    /**
     * 样式配置
     */
    private DDComponentStyleConfigWidgetPickerRadio mStyleConfigWidgetPickerRadio;
    /**
     * 添加保存radioText
     */
    private List<DDTextView> radioViews = new ArrayList<>();

    public DDComponentWidgetPickerRadio(DDViewContext viewContext, DDViewGroup parent, DDComponentStyleConfigWidgetPickerRadio styleConfig) {
        super(viewContext, parent, styleConfig);
        // The widget-specific config is stored before setViewStyle runs, because the overridden
        // setViewStyle reads mStyleConfigWidgetPickerRadio rather than its argument.
        if (styleConfig != null) {
            mStyleConfigWidgetPickerRadio = styleConfig;
            // 设置StatusText
            setContentStyle(mStyleConfigWidgetPickerRadio.statusTextIsVisiable,
                    mStyleConfigWidgetPickerRadio.enteredText,
                    mStyleConfigWidgetPickerRadio.notEnteredText);

            //设置样式
            setViewStyle(styleConfig);
        }
    }

    @Override
    protected void setViewStyle(DDComponentStyleConfigWidget style) {
        // Base styling is applied first. Then the label is marked unselected and takes the text
        // colour, size and bold flag from the picker config.
        super.setViewStyle(style);
        tv_radio_label.setSelected(false);
        tv_radio_label.setTextColor(mStyleConfigWidgetPickerRadio.textColor);
        tv_radio_label.setTextSize(mStyleConfigWidgetPickerRadio.textSize);
        tv_radio_label.setBold(mStyleConfigWidgetPickerRadio.inputTextIsBold);
    }

    /**
     * 初始化radioView
     */
    private void initRadioText(final DDTextView radioText) {
        // Each inline option gets 6dp padding on every side and a background built from the normal
        // and pressed border colours plus two dp values, 1 and 6. It starts in the normal state
        // before its click listener is attached.
        radioText.setBold(mStyleConfigWidgetPickerRadio.inputTextIsBold);
        radioText.setPadding(DDScreenUtils.dpToPx(6), DDScreenUtils.dpToPx(6),
                DDScreenUtils.dpToPx(6), DDScreenUtils.dpToPx(6));
        radioText.setBackground(DDBackgroundUtil.getBackgroundDrawable(
                mStyleConfigWidgetPickerRadio.selectionBorderColorNor,
                mStyleConfigWidgetPickerRadio.selectionBorderColorPre,
                DDScreenUtils.dpToPx(1), DDScreenUtils.dpToPx(6)));

        setRadioNor(radioText);

        radioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an option stores its text as value, resets any selected option and then
                // marks this one, so at most one option is selected. Like handleData, this path
                // then calls event.
                value = radioText.getText();
                for (int i = 0; i < radioViews.size(); i++) {
                    if (radioViews.get(i).isSelected())
                        setRadioNor(radioViews.get(i));
                }
                setRadioSel(radioText);
                if (event != null) {
                    event.onEvent(DDComponentWidgetPickerRadio.this);
                }
            }
        });
    }

    /**
     * The normal look clears the selected flag and uses the normal text colour and size.
     * setRadioSel mirrors it with the pressed values, and these two methods are the only place
     * option views change state.
     */
    private void setRadioNor(DDTextView textView) {
        textView.setSelected(false);
        textView.setTextColor(mStyleConfigWidgetPickerRadio.selectionTextColorNor);
        textView.setTextSize(mStyleConfigWidgetPickerRadio.selectionTextSizeNor);
    }

    private void setRadioSel(DDTextView textView) {
        textView.setSelected(true);
        textView.setTextColor(mStyleConfigWidgetPickerRadio.selectionTextColorPre);
        textView.setTextSize(mStyleConfigWidgetPickerRadio.selectionTextSizePre);
    }

    @Override
    public void setInputMode(String mode) {
        // Switching mode reapplies the default value so it is shown the new mode's way, as
        // selected option views or as label text.
        super.setInputMode(mode);
        setDefaultValue();
    }

    @Override
    protected void setData(String value) {
        String data = value;
        // Inline mode clears the label and matches data against each option's text, selecting
        // matches and resetting the rest. value changes only on a match, so data that names no
        // option leaves value as it was, and empty data leaves the views untouched. Example:
        // options A and B with data "B" leaves A normal, B selected and value "B"; if two options
        // share the same text, both end up selected.
        if (isModeInline()) {
            tv_radio_label.setText("");
            if (!TextUtils.isEmpty(data)) {
                for (int i = 0; i < radioViews.size(); i++) {
                    // iterate the radio views
                    DDTextView textView = radioViews.get(i);
                    // If the item content is equal to the value
                    if (TextUtils.equals(data, textView.getText()))
                    {
                        setRadioSel(textView);
                        this.value = data;
                    }
                    else
                        setRadioNor(textView);
                }
            }
        } else {
            // Outside inline mode the label shows getContentText(data), and value is set whatever
            // data is.
            tv_radio_label.setText(getContentText(data));
            this.value = data;
        }
    }

    @Override
    protected View getViewHolder(DDComponentStyleConfigWidget styleConfig) {
        return initView();
    }

    /**
     * 初始化视图
     */
    private View initView() {
        View view = DDUIApplication.getView(mContext, R.layout.dd_component_widget_input_picker_radio);
        // Injection.init fills auto_layout and tv_radio_label from the inflated layout.
        // setViewStyle and setModelField dereference these fields.
        Injection.init(this, view);
        return view;
    }

    @Override
    public void reset() {
    }

    @Override
    public void openEditPage(String modelName) {
        super.openEditPage(modelName);
        // The window is created once and reused. Its listener, page config, title and values are
        // set again on every open, so option or value changes since the last open are passed in.
        if (newPagePopWindow == null) {
            newPagePopWindow = new DDInputPickerRadioWindow(mContext, mStyleConfigWidgetPickerRadio);
        }
        newPagePopWindow.setOnOptionChangeListener(new DDInputPickerRadioWindow.OnOptionChangedListener() {
            @Override
            public void onSelectedChange(String s) {
                handleData(s);
            }
        });
        newPagePopWindow.initConfig((DDConfigPage) mViewContext.mViewConfigContext);
        newPagePopWindow.setTitleText(modelName);
        newPagePopWindow.setValues(mRadioDataList, (String) getValue());
        newPagePopWindow.show(tv_radio_label);
    }

    @Override
    public void showAlert(String modelName) {
        super.showAlert(modelName);
        // With no options a toast is shown instead of the picker. The picker is built once, but
        // its data is reset on every show.
        if (mRadioDataList.size() > 0) {
            initOptionsPickerView();
            mOptionsPickerView.setPicker(mRadioDataList);
            mOptionsPickerView.show();
        } else {
            DDToast.showToast(R.string.alsavo_string_679);
        }
    }

    private void initOptionsPickerView() {
        if (mOptionsPickerView == null) {
            // A single-space cancel text and a white title bar are set, and this widget is the
            // select listener, so picks arrive in onOptionsSelect.
            mOptionsPickerView = new OptionsPickerView.Builder(mContext, this).setCancelText(" ").setTitleBgColor(Color.WHITE).build();
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Only the first column index is used; it indexes mRadioDataList in the same order the
        // picker was given.
        handleData(mRadioDataList.get(options1));
    }

    @Override
    public void setModelField(DDModelField modelField) {
        super.setModelField(modelField);
        // The list is cleared even for a null field, leaving no options.
        mRadioDataList.clear();
        if (modelField != null) {
            // add data list
            mRadioDataList.addAll(modelField.getWTSCollectionStr());
            if (isModeInline()) {
                // Old option views are removed from the layout before the list is rebuilt, so
                // repeated calls do not stack duplicates. One new view is then added per option,
                // in list order.
                for (DDTextView oldRadio : radioViews) auto_layout.removeView(oldRadio);
                radioViews.clear();
                // Create the radio in real time
                for (int i = 0; i < mRadioDataList.size(); i++) {
                    DDTextView radioText = new DDTextView(mContext);
                    radioText.setText(mRadioDataList.get(i));
                    radioText.setGravity(Gravity.CENTER);
                    initRadioText(radioText);
                    auto_layout.addView(radioText);
                    radioViews.add(radioText);
                }
            }
        }
        // The default is applied only after the options exist, so inline mode can match it to a
        // view.
        setDefaultValue();
    }

    /**
     * 选择器数据设置
     */
    private void handleData(String data) {
        // Unlike setData, this path does not touch the inline option views; it sets value and
        // label text, then fires event.
        value = data;
        tv_radio_label.setText(getContentText(data));
        if (event != null) {
            event.onEvent(DDComponentWidgetPickerRadio.this);
        }
    }

}
