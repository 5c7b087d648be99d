/*
 * Base list holder for a checkable option that stores the bound object and, when a CheckBox is
 * present, drives its checked state and background. optionCheck is never assigned here, so
 * initView and setData skip it until a subclass provides one.
 */
package com.zenbefen.android.publish.view;

import android.content.Context;
import android.widget.CheckBox;

import com.alsavo.app.R;
import com.alsavo.baseui.listview.ViewHolder;

public class RadioCheckHolder extends ViewHolder {
    protected CheckBox optionCheck;
    protected Object dataObj;
    protected int checkDrawable;


    public RadioCheckHolder(Context context) {
        this(context, 0);
    }

    public RadioCheckHolder(Context context, int checkDrawable) {
        super(context);
        this.checkDrawable = checkDrawable;
        initView();
    }

    protected void initView() {
        if (optionCheck != null) {
            // A value of zero or less, as the one-argument constructor passes, falls back to the
            // radio selector.
            optionCheck.setBackgroundResource(checkDrawable > 0 ? checkDrawable : R.drawable.icon_radio_btn_selector);
        }
    }

    @Override
    public void setData(int position, Object data) {
        setData(position, data, false);
    }

    public void setData(int position, Object data, boolean isCheck) {
        dataObj = data;

        if (optionCheck != null) {
            optionCheck.setChecked(isCheck);
        }
    }

}
