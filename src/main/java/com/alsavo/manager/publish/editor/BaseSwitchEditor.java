/*
 * On/off field backed by a CheckBox: the value "1" checks it, anything else leaves it unchecked,
 * and the saved value is the integer 1 or 0.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;
import com.alsavo.manager.publish.utils.ValidateHelper;

public class BaseSwitchEditor extends BaseEditorHolder {
    private CheckBox input_switch;

    public BaseSwitchEditor(Context context, InputBaseBean inputBean, InputWidgetCfg widgetInfo) {
        super(context, inputBean, widgetInfo);
        isNeedSave = true; // 默认状态也需要保存
        holder = new BaseInputItem(context) {
            @Override
            protected void initLayoutInflater(Context context) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.publish_input_switch, this);
                
                input_title = (TextView) view.findViewById(R.id.input_title);
                input_switch = (CheckBox) view.findViewById(R.id.input_switch);
            }
        };

        // Only the title is shown here; the checkbox state comes from setContent.
        showTitle();
    }
    
    /**
     * Does not touch isNeedSave, which stays true from the constructor.
     */
    @Override
    public void setContent(Object contentObj, boolean isFirst) {
        String content = null;
        // Null or non-number input falls back to "0"; a number other than "1", such as "2", also
        // unchecks.
        if (contentObj != null && ValidateHelper.isNumber(contentObj)) {
            content = (String) contentObj;
        } else {
            content = "0";
        }
        input_switch.setChecked(content.equals("1") ? true : false);
    }
    
    @Override
    public Object getEditorData() {
        // Returns an Integer, not a String; this row has no content view, so holder.getContent
        // would give "".
        return input_switch.isChecked() ? 1 : 0;
    }
}
