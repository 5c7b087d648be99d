/*
 * Commits an editor's content: postSubmit reads the text from the view and stores it in the input
 * provider. It then posts an EditorResultBean holding the widget id, key, show content and editor
 * content to the default EventBus. setInputProvider must be called before postSubmit.
 */
package com.zenbefen.android.publish;

import com.zenbefen.android.main.bean.EditorResultBean;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.editor.BaseEditorView;
import com.zenbefen.android.publish.provider.BaseInputProvider;

import de.greenrobot.event.EventBus;

/**
 * 处理逻辑
 */

public class EditorBaseController implements BaseEditorController {

    protected BaseEditorView inputView;
    protected BaseInputProvider inputProvider;

    public EditorBaseController(BaseEditorView inputView, InputBaseBean inputBean) {
        this.inputView = inputView;
    }

    @Override
    public void setInputProvider(BaseInputProvider inputProvider) {
        this.inputProvider = inputProvider;
    }

    @Override
    public void postSubmit() {
        String writeData = inputView.getContentData();
        /**
         * 输入新内容
         */
        inputProvider.setContent(writeData, false);
        // The bean is filled after setContent, so its show and editor content reflect the newly
        // written input.
        EditorResultBean resultBean = new EditorResultBean();
        resultBean.setWidgetId(inputProvider.getInputParam().getId());
        resultBean.setKey(inputProvider.getInputParam().getKey());
        resultBean.setShowContent(inputProvider.getShowContent());
        resultBean.setEditorContent(inputProvider.getEditorContent());
        EventBus.getDefault().post(resultBean);
    }
}
