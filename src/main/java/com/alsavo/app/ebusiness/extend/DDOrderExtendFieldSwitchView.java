/*
 * Shows a boolean order extension field as an image-only toggle aligned to the right. The toggle
 * starts from the stored value and is read back as a Boolean.
 */
package com.alsavo.app.ebusiness.extend;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.alsavo.app.ebusiness.bean.DDOrderExtendField;
import com.alsavo.ebusiness.R;

public class DDOrderExtendFieldSwitchView extends DDOrderExtendFieldView {
    protected ToggleButton tb;

    public DDOrderExtendFieldSwitchView(Context context) {
        super(context);
    }

    @Override
    protected View getViewHolder(DDOrderExtendField field) {
        tb = new ToggleButton(mContext);
        initView();
        return tb;
    }

    @Override
    protected void initView() {
        // Non-editable fields stay visible but ignore taps.
        tb.setClickable(field.isEditable());
        // Boolean.parseBoolean accepts only "true" in any letter case; null, empty or "yes" all
        // start unchecked.
        tb.setChecked(Boolean.parseBoolean(getFieldValue()));
        // Clearing the text and both the on and off labels leaves only the selector drawable
        // visible.
        tb.setText(null);
        tb.setTextOff(null);
        tb.setTextOn(null);
        tb.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.eb_selector_toggle));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tb.setLayoutParams(layoutParams);

        tb.setBackgroundColor(Color.TRANSPARENT);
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
        // Returns a Boolean, or null while the toggle is not built.
        return checkData() ? tb.isChecked() : null;
    }

    @Override
    public boolean checkData() {
        return tb != null;
    }
}
