/*
 * Shows an order extension field as a single-line edit box. Its hint is the field's display text
 * and its starting text is the stored value. getFieldData returns whatever is typed, and checkData
 * enforces required fields.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.ebusiness.R;
import com.alsavo.widget.v3.DDEditText;

public class DDOrderExtendFieldInputTextView extends DDOrderExtendFieldView {
    protected DDEditText et;

    public DDOrderExtendFieldInputTextView(Context context) {
        super(context);
    }

    @Override
    protected View getViewHolder(DDOrderExtendField field) {
        et = new DDEditText(mContext);
        initView();
        return et;
    }

    @Override
    protected void initView() {
        et.setIncludeFontPadding(false);
        et.setTextColor(Color.parseColor("#666666"));
        // Zero left padding lines the text up with the start of the row; top, right and bottom get
        // 10dp each.
        et.setPadding(0, DDScreenUtils.dpToPx(10), DDScreenUtils.dpToPx(10), DDScreenUtils.dpToPx(10));
        et.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        et.setLayoutParams(params);
        et.setHint(field.getDisplayText());
        et.setText(getFieldValue());
        et.setTextSizeSp(14);
        et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Non-editable fields are disabled rather than hidden, so the stored value still shows and
        // is still returned.
        et.setEnabled(field.isEditable());
        et.setMaxLines(1);
        et.setSingleLine(true);
        // Only data type "number" changes the keyboard; TYPE_CLASS_NUMBER without flags accepts
        // plain digits, with no sign or decimal point.
        if (TextUtils.equals(field.getData_type(), "number")){
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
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
        return et.getText().toString();
    }

    @Override
    public boolean checkData() {
        // Returns false while the edit box is not built; for a required field, empty text shows a
        // toast naming the field and fails.
        if (et != null) {
            if (field.isRequired() && TextUtils.isEmpty(et.getText().toString())) {
                DDToast.showToast(mContext.getString(R.string.alsavo_string_240, field.getDisplayText()));
                return false;
            }
            return true;
        }
        return false;
    }
}
