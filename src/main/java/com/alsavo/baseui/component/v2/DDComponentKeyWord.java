/*
 * Shows one keyword value through a DDExtendFieldCommon built from the view config's extend-field
 * settings. setData accepts a plain string, a DDContentBean or a DDComponentBean and writes the
 * matching text, while partUpdateData handles string payloads only.
 */
package com.alsavo.baseui.component.v2;

import android.text.TextUtils;

import com.alsavo.baseui.extend.DDExtendFieldCommon;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.extend.DDExtendField;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

//关键字
public class DDComponentKeyWord extends DDViewCmp {
    private DDExtendFieldCommon common;

    public DDComponentKeyWord(DDViewContext context, DDViewGroup parent, DDExtendField viewConfig) {
        super(context, parent, viewConfig);
        common = new DDExtendFieldCommon(mContext, viewConfig.getExtendFeild());
        common.init();
        setContentView(common);
    }

    @Override
    public void setData(int position, Object data) {
        if (data == null)
            return;

        // A String is shown as it is. The two bean types look up the value under the config's
        // binding key, and they skip the update when that value is empty, so the previous text
        // stays.
        if (data instanceof String) {
            common.setFieldContent("", data.toString());
        } else if (data instanceof DDContentBean) {
            DDContentBean ddContentBean = (DDContentBean) data;
            if (!TextUtils.isEmpty(ddContentBean.getValue(mViewConfig.getBindingKey())))
                common.setFieldContent("", ddContentBean.getValue(mViewConfig.getBindingKey()));
        } else if (data instanceof DDComponentBean) {
            DDComponentBean componentBean = (DDComponentBean) data;
            // A component bean carries its content in getItem, and the lookup then goes on as for
            // a content bean.
            DDContentBean ddContentBean = componentBean.getItem();
            if (!TextUtils.isEmpty(ddContentBean.getValue(mViewConfig.getBindingKey())))
                common.setFieldContent("", ddContentBean.getValue(mViewConfig.getBindingKey()));
        }
    }

    @Override
    public void partUpdateData(int position, Object payload, Object data) {
        if (payload == null)
            return;

        // Any other payload type is ignored and the current text stays.
        if (payload instanceof String) {
            common.setFieldContent("", payload.toString());
        }
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
        return null;
    }
}
