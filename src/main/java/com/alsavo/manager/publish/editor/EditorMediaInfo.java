/*
 * Media field whose row text is the title read from InputMediaProvider, or an empty string when
 * that title is empty.
 */
package com.alsavo.manager.publish.editor;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.InputMediaProvider;
import com.alsavo.manager.publish.utils.InputWidgetCfg;

public class EditorMediaInfo extends BaseValueEditor {

    private InputMediaProvider provider;

    public EditorMediaInfo(Context context, InputBaseBean inputParam, InputWidgetCfg editorCfg) {
        super(context, inputParam, editorCfg);
    }

    @Override
    public void setContent(Object contentObj, boolean isCache) {
        // The base setContent is skipped and the provider is updated directly. When the provider's
        // content stays null, the row text is left as it was.
        inputProvider.setContent(contentObj, isCache);
        if (null != inputProvider.getEditorContent()) {
            provider = (InputMediaProvider) inputProvider;
            String title = provider.getTitle();
            if (!TextUtils.isEmpty(title)) {
                holder.setContent(title);
            } else {
                holder.setContent("");
            }
        }
    }
}
