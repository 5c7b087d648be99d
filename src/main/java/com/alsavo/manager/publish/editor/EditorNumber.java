/*
 * Number field built on BaseNumberEditor. Its constructor sets the content to the string "0" with
 * the cache flag, so a new field starts at zero.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorNumber extends BaseNumberEditor {

    public EditorNumber(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
        setContent("0", true);
    }
}
