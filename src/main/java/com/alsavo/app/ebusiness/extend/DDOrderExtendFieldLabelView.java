/*
 * Shows an order extend field that has no input as one read-only line, its name followed by any
 * value it already holds. It adds no title line, always passes the check, and returns that stored
 * value as its data.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.baseui.utils.DDScreenUtils;

/**
 * A field without a widget: shows its name and value, read only.
 */
public class DDOrderExtendFieldLabelView extends DDOrderExtendFieldView {
    protected TextView tv;

    public DDOrderExtendFieldLabelView(Context context) {
        super(context);
    }

    /** Its name is its text: no title line. */
    @Override
    protected void initTitle() {
    }

    /**
     * A fresh TextView is made on each call, and initView styles it, so initView depends on tv
     * being set here first.
     */
    @Override
    protected View getViewHolder(DDOrderExtendField field) {
        tv = new TextView(mContext);
        initView();
        return tv;
    }

    @Override
    protected void initView() {
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setPadding(0, DDScreenUtils.dpToPx(10), 0, DDScreenUtils.dpToPx(10));
        // Example: name "Note" with value "abc" shows "Note: abc"; an empty or null value shows
        // just "Note".
        String value = getFieldValue();
        tv.setText(TextUtils.isEmpty(value) ? field.getDisplayText() : field.getDisplayText() + ": " + value);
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
    public Object getFieldData() {
        // No input exists, so the data is the value the field already held.
        return getFieldValue();
    }

    @Override
    public boolean checkData() {
        return true;
    }
}
