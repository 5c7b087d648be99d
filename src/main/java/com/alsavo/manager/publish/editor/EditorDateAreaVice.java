/*
 * Compact form of the date-range field: once the base view is shown, it sets the date-range normal
 * and active icons, hides the content text, and sends any tap on the row to gotoEditor, so editing
 * happens in the full editor.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorDateAreaVice extends BaseValueImage {

    public EditorDateAreaVice(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
    }

    @Override
    public void showInputView() {
        super.showInputView();
        setIconMark(R.drawable.input_datearea_normal, R.drawable.input_datearea_active);
        setContentVisible(false);
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoEditor();
            }
        });
    }
}
