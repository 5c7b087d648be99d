/*
 * Value row whose tap opens PublishDataStyle instead of the generic editor, passing the input
 * parameters as "params" and the display text as "data".
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alsavo.manager.publish.PublishDataStyle;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

/**
 * 数据接口样式editor触发
 *
 */
public class EditorDataStyle extends BaseValueEditor {
    
    public EditorDataStyle(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
    }

    @Override
    public void showInputView() {
        super.showInputView();
        // Replaces the listener just set by the base showInputView; this runs while the
        // BaseValueEditor constructor is still executing.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PublishDataStyle.class);
                intent.putExtra("params", inputProvider.getInputParam());
                intent.putExtra("data", inputProvider.getShowContent());
                mContext.startActivity(intent);
            }
        });
    }
}
