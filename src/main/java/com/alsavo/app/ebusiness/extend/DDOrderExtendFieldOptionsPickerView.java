/*
 * Shows an order extension field as a row of text plus a 30dp icon slot, and opens an options
 * picker built from the field's option list. The text starts as the stored value, is replaced by
 * the default option when its index is valid, and then by whatever the user picks. getFieldData
 * returns that shown text. checkData always passes, so a required option is not enforced here.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.pickerview.OptionsPickerView;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDTextView;

public class DDOrderExtendFieldOptionsPickerView extends DDOrderExtendFieldView {
    protected DDTextView tv;
    protected LinearLayout layout;
    protected OptionsPickerView pvOptions;

    public DDOrderExtendFieldOptionsPickerView(Context context) {
        super(context);
    }

    @Override
    protected View getViewHolder(DDOrderExtendField field) {
        initView();
        return layout;
    }

    @Override
    protected void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layout = new LinearLayout(mContext);
        layout.setLayoutParams(layoutParams);

        tv = new DDTextView(mContext);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextColor(Color.parseColor("#666666"));
        // Zero width with weight 1 lets the text take all the width the icon does not use.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams2.weight = 1;
        tv.setLayoutParams(layoutParams2);
        tv.setText(getFieldValue());
        tv.setTextSizeSp(14);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(30), DDScreenUtils.dpToPx(30));
        icon.setLayoutParams(layoutParams1);

        layout.addView(tv);
        layout.addView(icon);

        // With no options, pvOptions stays null and a tap shows a toast instead of the picker.
        if (field.getOptions() != null && field.getOptions().size() > 0) {

            pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Only the first wheel index is used; the picked option's string becomes the
                    // shown text and so the submitted data.
                    String tx = field.getOptions().get(options1);
                    tv.setText(tx);
                }
            }).build();

            pvOptions.setPicker(field.getOptions());

            // -1 means no default. For options A, B and C, a default of 1 preselects B and shows
            // it, while a default of 3 is out of range and the stored value stays.
            if (field.getDefaultOptionindex() != -1 && field.getDefaultOptionindex() < field.getOptions().size()) {
                if (pvOptions != null) {
                    pvOptions.setSelectOptions(field.getDefaultOptionindex());
                    tv.setText(field.getOptions().get(field.getDefaultOptionindex()));
                }
            }
        }
        // The listener is set on the whole row, so tapping either the text or the icon opens the
        // picker.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pvOptions != null) {
                    pvOptions.show();
                } else {
                    DDToast.showToast(mContext.getString(R.string.alsavo_string_252));
                }
            }
        });
    }

    @Override
    public String getFieldKey() {
        return field.getKey();
    }

    @Override
    public String getFieldName() {
        return field.getDisplayText();
    }

    @Override
    public String getFieldData() {
        return tv.getText().toString();
    }

    @Override
    public boolean checkData() {
        return true;
    }
}
