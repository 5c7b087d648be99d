/*
 * Base fragment for a single field editor. onCreate reads a "data" string and a "params"
 * InputBaseBean from the arguments, creates the provider through the overridable getInputProvider,
 * seeds it with the data and wires a controller back to this fragment. getContentView builds the
 * subclass view once through showEditorView and reuses it afterwards. When the view is torn down,
 * the controller submits whatever getContentData returns, so subclasses only supply a provider, a
 * view and their content.
 */
package com.alsavo.manager.publish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alsavo.manager.base.ui.BaseActionBarFragment;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.editor.BaseEditorView;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputValueProvider;

public class EditorBaseFragment extends BaseActionBarFragment implements BaseEditorView {
	protected EditText editor_title;
    protected EditText editor_content;
    protected static final int UPLOAD_FAILED = 1000;//数据保存失败

    protected BaseEditorController editorController;
    protected BaseInputProvider inputProvider;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set before creation; a missing bundle fails here.
        String data = getArguments().getString("data");
        InputBaseBean inputparam = (InputBaseBean) getArguments().getSerializable("params");

        inputProvider = getInputProvider(inputparam);
        // Setting the content first lets subclasses read the stored value when they build their
        // views.
        inputProvider.setContent(data, false);

        editorController = new EditorBaseController(this, inputparam);
        editorController.setInputProvider(inputProvider);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        if (inputProvider == null) {
            return null;
        }

        // The view is built once and kept across view re-creation.
        if (rootView == null) {
            rootView = showEditorView(inflater);
            // A reused view may still be attached to its old parent, so that parent is emptied
            // before the view is returned for attaching again.
            if (rootView != null && rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }

        if (editor_content != null) {
            // The hint is filled with the field's name from the input params.
            editor_content.setHint(String.format(mContext.getString(R.string.input_hint_enter), inputProvider.getInputParam().getName()));
        }

        // Subclasses that return null from showEditorView get an empty frame instead.
        return rootView != null ? rootView : new FrameLayout(mContext);
    }

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only UPLOAD_FAILED is handled; any other message code is ignored.
            if (msg.what == UPLOAD_FAILED) {
                SnackbarMsg.showMsg(rootView, "数据保存失败，请重试");
            }
        }
    };

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (inputProvider != null) {
            actionBar.setTitle(inputProvider.getInputParam().getName());
        }

    }
    @Override
    public void onDestroyView() {
        // Submitting runs before super.onDestroyView, while the subclass's widgets are still held
        // and readable, so leaving the screen saves the field.
        editorController.postSubmit();
        super.onDestroyView();
    }

    /**
     * Plain value provider used unless a subclass overrides this.
     */
    protected BaseInputProvider getInputProvider(InputBaseBean inputparam) {
        return new InputValueProvider(inputparam);
    }

    @Override
    public View showEditorView(LayoutInflater mInflater) {
        return null;
    }

    @Override
    public String getContentData() {
        return null;
    }

}
