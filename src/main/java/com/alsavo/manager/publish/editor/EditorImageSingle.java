/*
 * Single-image field shown as an icon row. Once the base view is shown, it sets the single-file
 * normal and selected icons, hides the content text, and sends any tap on the row to gotoEditor to
 * open the full editor.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.view.View;

import com.alsavo.manager.publish.R;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorImageSingle extends BaseValueImage {

    public EditorImageSingle(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
    }

    @Override
    public void showInputView() {
        super.showInputView();
        setIconMark(R.drawable.input_file, R.drawable.input_file_selected);
        setContentVisible(false);
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoEditor();
            }
        });
    }
}
