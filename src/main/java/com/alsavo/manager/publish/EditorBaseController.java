/*
 * Connects an editor view with its input provider. postSubmit reads the view's current text,
 * stores it in the provider, then builds an EditorResultBean from the provider's widget id, key,
 * shown content and editor content and posts it on the default EventBus. The constructor keeps
 * only the view, so setInputProvider must be called before postSubmit.
 */
package com.alsavo.manager.publish;

import com.alsavo.manager.publish.bean.EditorResultBean;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.editor.BaseEditorView;
import com.alsavo.manager.publish.provider.BaseInputProvider;

import org.greenrobot.eventbus.EventBus;

public class EditorBaseController implements BaseEditorController {

    protected BaseEditorView inputView;
    protected BaseInputProvider inputProvider;

    public EditorBaseController(BaseEditorView inputView, InputBaseBean inputparam) {
        super();
        this.inputView = inputView;
    }

    @Override
    public void setInputProvider(BaseInputProvider inputProvider) {
        this.inputProvider = inputProvider;
    }

    @Override
    public void postSubmit() {
        String inputValue = inputView.getContentData();
        // The content is stored before the result is built, so the getters below read the updated
        // provider.
        inputProvider.setContent(inputValue, false);

        EditorResultBean result = new EditorResultBean();
        result.setWidgetId(inputProvider.getInputParam().getId());
        result.setKey(inputProvider.getInputParam().getKey());
        result.setShowContent(inputProvider.getShowContent());
        result.setEditorContent(inputProvider.getEditorContent());

        // Delivery is asynchronous to this caller; whoever subscribes to EditorResultBean receives
        // the edited field.
        EventBus.getDefault().post(result);
    }

}
