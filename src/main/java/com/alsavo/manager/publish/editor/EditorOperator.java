/*
 * Operator field on the plain value editor. It differs from that editor only in returning a fixed
 * class-name string as its editor key.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorOperator extends BaseValueEditor {

    public EditorOperator(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
    }

    @Override
    protected String getEditorKey() {
        return "com.alsavo.manager.publish.EditorTextFragment";
    }
}
