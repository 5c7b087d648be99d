/*
 * Value row whose icon marks whether a value is set: setIconMark stores a normal and an active
 * icon resource, and setContent shows the text through the base class and then swaps the icon.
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
 * 显示图标；标记是否有值
 *
 */
public class BaseValueImage extends BaseEditorHolder {
    /**
     * Both stay 0 until setIconMark is called.
     */
    private int normalMark;
    private int activeMark;
    
    public BaseValueImage(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_value_image, this);

                input_title = (TextView) view.findViewById(R.id.input_title);
                input_content = (TextView) view.findViewById(R.id.input_content);
                input_icon_mark = (ImageView) view.findViewById(R.id.input_icon_mark);
            }
        };
        
        showInputView();
    }

    /**
     * @param normal 无内容时的图标资源
     * @param active 有内容时的图标资源
     */
    public void setIconMark(int normal, int active) {
        // Only the normal icon is shown now; the active one waits for content.
        holder.setIconMark(normal);
        normalMark = normal;
        activeMark = active;
    }
    
    public void setIconVisible(boolean visible) {
        holder.setIconMarkVisible(visible);
    }
    
    public void setContentVisible(boolean visible) {
        holder.setContentVisible(visible);
    }
    
    @Override
    public void setContent(Object content, boolean isFirst) {
        super.setContent(content, isFirst);
        // The choice tests the raw object, not the display text: setIconMark(a, b) then
        // setContent("x") shows b, setContent(null) shows a, and an active mark of 0 falls back to
        // a.
        holder.setIconMark(content != null ? activeMark > 0 ? activeMark : normalMark : normalMark);
    }
}
