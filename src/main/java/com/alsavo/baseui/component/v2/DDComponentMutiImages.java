/*
 * Shows several images through a DDExtendFieldMutilPic created with a default DDExtendLine and the
 * view config's extend-field settings. setData and partUpdateData both pass the value's string
 * form to it and ignore null.
 */
package com.alsavo.baseui.component.v2;

import com.alsavo.baseui.extend.DDExtendFieldMutilPic;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.commons.config.DDExtendLine;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.extend.DDExtendField;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

//多图
public class DDComponentMutiImages extends DDViewCmp {

    private DDExtendFieldMutilPic multiPic;

    public DDComponentMutiImages(DDViewContext context, DDViewGroup parent, DDExtendField viewConfig) {
        super(context, parent, viewConfig);
        multiPic = new DDExtendFieldMutilPic(mContext, new DDExtendLine(), viewConfig.getExtendFeild());
        multiPic.init();
        setContentView(multiPic);
    }

    @Override
    public void setData(int position, Object data) {
        if (data == null)
            return;

        // Any object type is accepted, and only its toString result reaches the picture field.
        multiPic.setFieldContent("", data.toString());
    }

    @Override
    public void partUpdateData(int position, Object payload, Object data) {
        if (payload == null)
            return;

        multiPic.setFieldContent("", payload.toString());
    }

    @Override
    public RecyclerDivider provideDivider(RecyclerDivider.Builder dirtyBuilder) {
        return null;
    }
}
