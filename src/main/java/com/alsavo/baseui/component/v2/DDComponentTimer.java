/*
 * Shows a countdown timer as a list component. The constructor builds a
 * DDExtendFieldCountDownTimer from the config's extend field, initialises it and makes it the
 * content view. setData and partUpdateData then pass a string to it, with an empty first argument.
 * A full bind accepts a raw String, a DDContentBean, or a DDComponentBean whose item holds the
 * value under the binding key; a partial update uses the payload instead.
 */
package com.alsavo.baseui.component.v2;

import android.text.TextUtils;

import com.alsavo.baseui.extend.DDExtendFieldCountDownTimer;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.extend.DDExtendField;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

public class DDComponentTimer extends DDViewCmp {
    private DDExtendFieldCountDownTimer timer;

    public DDComponentTimer(DDViewContext context, DDViewGroup parent, DDExtendField viewConfig) {
        super(context, parent, viewConfig);
        timer = new DDExtendFieldCountDownTimer(mContext, viewConfig.getExtendFeild());
        // init() runs before setContentView, so the timer is set up before it becomes the content.
        timer.init();
        setContentView(timer);
    }

    @Override
    public void setData(int position, Object data) {
        // Null data, or any type other than the three handled below, leaves the timer showing
        // whatever it last had.
        if (data != null) {
            if (data instanceof String) {
                 timer.setFieldContent("", data.toString());
            } else if (data instanceof DDContentBean) {
                DDContentBean ddContentBean = (DDContentBean) data;
                //不为空才赋值
                if (!TextUtils.isEmpty(ddContentBean.getValue(mViewConfig.getBindingKey()))) {
                    timer.setFieldContent("", ddContentBean.getValue(mViewConfig.getBindingKey()));
                }
            } else if (data instanceof DDComponentBean) {
                DDComponentBean componentBean = (DDComponentBean) data;
                // getItem() is used without a null check, so a DDComponentBean passed here must
                // carry an item.
                DDContentBean ddContentBean = componentBean.getItem();
                if (!TextUtils.isEmpty(ddContentBean.getValue(mViewConfig.getBindingKey()))) {
                    timer.setFieldContent("", ddContentBean.getValue(mViewConfig.getBindingKey()));
                }
            }
        }

    }

    @Override
    public void partUpdateData(int position, Object payload, Object data) {
        // The payload's toString() is used as is: no binding-key lookup, no empty check, and the
        // data argument is ignored.
        if (payload != null) {
            timer.setFieldContent("", payload.toString());
        }
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
        // Returns null, so this component provides no divider of its own.
        return null;
    }
}
