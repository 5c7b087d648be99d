/*
 * Number field with an editable text box and plus and minus buttons. The buttons and the user both
 * change the text, and a text watcher marks the field as needing save when the text really
 * changes. When a subclass turns on isValueLimit, buttonLimit disables minus at or below minValue
 * and plus at or above maxValue; values are not clamped. getEditorData passes the raw text through
 * InputNumberProvider to get the saved value.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputNumberProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;
import com.alsavo.manager.publish.utils.ValidateHelper;

public class BaseNumberEditor extends BaseEditorHolder {
    private EditText input_number_content;
    private ImageView input_number_add;
    private ImageView input_number_cut;

    protected boolean isValueLimit = false; // 是否限制数字范围
    /**
     * These bounds take effect only when isValueLimit is true.
     */
    protected int minValue = 0;
    protected int maxValue = 100;

    public BaseNumberEditor(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
        // The anonymous row stores its views in this editor's fields; clicker is already
        // initialized here because field initializers run right after super returns.
        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_number, this);

                input_title = (TextView) view.findViewById(R.id.input_title);
                input_number_content = (EditText) view
                        .findViewById(R.id.input_number_content);
                input_number_add = (ImageView) view
                        .findViewById(R.id.input_number_add);
                input_number_cut = (ImageView) view
                        .findViewById(R.id.input_number_cut);

                input_number_add.setOnClickListener(clicker);
                input_number_cut.setOnClickListener(clicker);
            }

            // Trimmed text, or "0" only if the text box was never found.
            @Override
            public String getContent() {
                return input_number_content != null ? input_number_content
                        .getText().toString().trim() : "0";
            }
        };

        showInputView();
    }

    @Override
    public void showInputView() {
        showTitle();
        // Registers a watcher on the text box; it does not load content, which comes from
        // setContent.
        input_number_content.addTextChangedListener(new TextWatcher() {
            String beforeStr = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Text before the edit, compared in afterTextChanged to ignore calls that leave
                // the value unchanged.
                beforeStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                
                // For example "5" becoming "6" sets the flag; setting "5" again over "5" does not.
                if (!beforeStr.equals(s.toString().trim())) {
                    isNeedSave = true;
                    if (isValueLimit) {
                        try {
                            // Text such as "" or "-" fails to parse, and the buttons then keep
                            // their previous state.
                            int value = Integer.parseInt(s.toString());
                            buttonLimit(value);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setContent(Object contentObj, boolean isFirst) {
        String content = ValidateHelper.isValid(contentObj) ? (String) contentObj
                : "0";
        // setText below fires the watcher, which may set isNeedSave; the value kept here lets a
        // first load discard that.
        boolean needSave = isNeedSave;
        input_number_content.setText(content);
        if (isFirst) {
            // Loaded content is no edit; a missing one shows "0", which is saved as the value.
            isNeedSave = needSave || !ValidateHelper.isValid(contentObj);
        }
        buttonLimit(Integer.parseInt(content));
    }

    /**
     * With the default bounds 0 and 100: value 0 disables minus, 100 disables plus, and 50 enables
     * both; with isValueLimit false nothing changes.
     */
    protected void buttonLimit(int value) {
        if (isValueLimit) {
            if (value <= minValue) {
                input_number_cut
                        .setImageResource(R.drawable.icon_number_cut_disable);
                input_number_cut.setEnabled(false);
            } else {
                input_number_cut
                        .setImageResource(R.drawable.input_number_cut_selector);
                input_number_cut.setEnabled(true);
            }

            if (value >= maxValue) {
                input_number_add
                        .setImageResource(R.drawable.icon_number_add_disable);
                input_number_add.setEnabled(false);
            } else {
                input_number_add
                        .setImageResource(R.drawable.input_number_add_selector);
                input_number_add.setEnabled(true);
            }
        }
    }

    @Override
    public Object getEditorData() {
        // Reads the untrimmed text, unlike holder.getContent, and routes it through the provider
        // so the saved form comes from getEditorContent.
        String content = input_number_content.getText().toString();
        inputProvider.setContent(content, false);
        return inputProvider.getEditorContent();
    }
    
    private View.OnClickListener clicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String value = holder.getContent();
            // An unparsable value counts as 0, so plus on empty text gives 1.
            int temp = 0;
            try {
                temp = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (id == R.id.input_number_add) {
                ++temp;
            } else if (id == R.id.input_number_cut) {
                --temp;
            }
            // Button state is updated before setText; the watcher then marks the field dirty and,
            // with limits on, runs buttonLimit again on the new text.
            buttonLimit(temp);
            input_number_content.setText(String.valueOf(temp));
        }
    };

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputBean) {
        // Runs inside the base constructor and always builds a number provider, ignoring the
        // widget config and the provider manager.
        return new InputNumberProvider(inputBean);
    }
}
