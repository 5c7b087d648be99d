/*
 * Category row: tapping opens PublishCategory with the model id and the current node, and
 * setContent shows only the last level of a slash-separated path.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alsavo.manager.publish.PublishCategory;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

/**
 * 添加分类editor触发
 *
 */
public class EditorCategory extends BaseValueEditor {

    public EditorCategory(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
    }

    @Override
    public void showInputView() {
        super.showInputView();
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PublishCategory.class);
                intent.putExtra("model_id", inputProvider.getInputParam().getModelId());
                // The provider's display text is sent as the current node id.
                intent.putExtra("node_id", inputProvider.getShowContent());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 设置输入框内容，只显示最后一级
     */
    @Override
    public void setContent(Object data, boolean isExit) {
        inputProvider.setContent(data,  isExit);
        // Null still reaches the provider, but the shown text is left unchanged.
        if(data ==null)
            return ;
        String place = (String) data;
        int index = place.lastIndexOf("/");
        // "A/B/C" shows "C"; a path with no slash, or whose only slash comes first such as "/C",
        // is shown whole.
        if(index > 0){
            place=place.substring(index + 1);
            holder.setContent(place);
            return ;
        }
        holder.setContent(place);
    }
}
