/*
 * Row showing a title, the provider's display text and an enter arrow; tapping anywhere on the row
 * opens PublishEditActivity through gotoEditor with the key from getEditorKey.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

/**
 * 带进入箭头；点击后跳转到编辑面板
 *
 */
public class BaseValueEditor extends BaseEditorHolder {
    
    public BaseValueEditor(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_value, this);
                
                input_title = (TextView) view.findViewById(R.id.input_title);
                input_content = (TextView) view.findViewById(R.id.input_content);
                input_icon_enter = (ImageView) view.findViewById(R.id.input_icon_enter);
            }
        };
        
        // Runs the possibly overridden showInputView, so subclasses that change the click target
        // do so here, during this constructor.
        showInputView();
    }
    
    @Override
    public void showInputView() {
        super.showInputView();
        // Subclasses call this first and then set their own listener, which replaces this one
        // because a view keeps a single click listener.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEditor();
            }
        });
    }
}
