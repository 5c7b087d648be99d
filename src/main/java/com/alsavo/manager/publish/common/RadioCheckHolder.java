/*
 * Base holder for a single option row with a check box, standing in for a radio button. Subclasses
 * supply the check box and can override initView. The two-argument setData stores the option and
 * sets the checked state, and the one-argument form binds it unchecked.
 */
package com.alsavo.manager.publish.common;

import android.content.Context;
import android.widget.CheckBox;

import com.alsavo.manager.base.refreshlist.BaseViewHolder;
import com.alsavo.manager.publish.R;

/**
 * 简易的RadioButton代替品
 */
public class RadioCheckHolder extends BaseViewHolder {
    protected Object dataObj;
    protected CheckBox optionCheck;
    /**
     * A value of 0 or less selects the default radio selector in initView.
     */
    protected int checkDrawable;

    public RadioCheckHolder(Context mContext) {
        // Passing 0 means the default radio selector is used.
        this(mContext, 0);
    }

    public RadioCheckHolder(Context mContext, int checkDrawable) {
        super(mContext);
        this.checkDrawable = checkDrawable;
        // Runs from this constructor, so an override of initView in a subclass runs before that
        // subclass's own field initializers; checkDrawable is already assigned by then.
        initView();
    }

    protected void initView() {
        if (optionCheck != null) {
            optionCheck.setBackgroundResource(checkDrawable > 0 ? checkDrawable : R.drawable.icon_radio_btn_selector);
        }
    }

    @Override
    public void setData(int position, Object data) {
        // The plain bind always shows the option as unchecked.
        setData(position, data, false);
    }

    /**
     * isCheck is applied to the check box, so each bind fully restores the state of a reused row.
     */
    public void setData(int position, Object data, boolean isCheck) {
        dataObj = data;
        if (optionCheck != null) {
            optionCheck.setChecked(isCheck);
        }
    }
}
