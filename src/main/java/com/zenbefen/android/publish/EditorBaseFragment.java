/*
 * Base screen for editing one input field. onCreate reads the "data" string and the serialized
 * "params" bean from the arguments, builds the provider through getInputProvider and seeds it with
 * the existing value. It then wires an EditorBaseController to the provider. getContentView builds
 * the subclass view once through showEditorView, and the OK menu item submits through the
 * controller and closes the activity. Subclasses override getInputProvider, showEditorView and
 * getContentData; the base versions give a value provider, no view and null content.
 */
package com.zenbefen.android.publish;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alsavo.app.R;
import com.alsavo.baseui.dialog.DDToast;
import com.zenbefen.android.main.BaseActionBarFragment;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.editor.BaseEditorView;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputValueProvider;

public class EditorBaseFragment extends BaseActionBarFragment implements BaseEditorView {
    protected EditText editor_title;
    protected EditText editor_content;
    /**
     * Message code that mHandler turns into a save-failure toast.
     */
    protected static final int UPLOAD_FAILED = 1000;

    protected BaseInputProvider inputProvider;
    protected BaseEditorController editorController;
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_FAILED:
                    DDToast.showToast(mContext, "数据保存失败，请重试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; both the "data" and "params" keys are read from them.
        String priData = getArguments().getString("data");
        InputBaseBean inputBaseBean = (InputBaseBean) getArguments().getSerializable("params");
        inputProvider = getInputProvider(inputBaseBean);
        inputProvider.setContent(priData, false);
        editorController = new EditorBaseController(this, inputBaseBean);
        editorController.setInputProvider(inputProvider);
    }

    /**
     * Cached so later calls to getContentView return the same view instead of building it again.
     */
    private View rootView;

    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        if (inputProvider == null) {
            return null;
        }
        if (rootView == null) {
            rootView = showEditorView(mLayoutInflater);
            // If the built view already has a parent, all of that parent's children are removed so
            // the view can be attached again.
            if (rootView != null && rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
        // When editor_content is set, its hint is the input_hint_enter format string filled with
        // the field's name.
        if (editor_content != null) {
            editor_content.setHint(String.format(mContext.getString(R.string.input_hint_enter), inputProvider.getInputParam().getName()));
        }
        // With a provider present, a subclass that builds no view still gets an empty FrameLayout
        // rather than null.
        return rootView != null ? rootView : (new FrameLayout(mContext));
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (inputProvider != null) {
            actionBar.setTitle(inputProvider.getInputParam().getName());
        }
        actionBar.setActionView(getActionView(R.drawable.navbar_icon_back_selector));
        // 2000 is the OK menu id that onMenuClick here and in subclasses tests for.
        actionBar.addMenu(2000, getActionView(R.drawable.navbar_icon_ok_selector));
    }

    @Override
    public void onMenuClick(int id, View v) {
        if (id == 2000) {
            editorController.postSubmit();
            // super.onMenuClick runs for every id, including after the activity has been told to
            // finish.
            getActivity().finish();
        }
        super.onMenuClick(id, v);
    }

    @Override
    public String getContentData() {
        return null;
    }

    @Override
    public View showEditorView(LayoutInflater mLayoutInflater) {
        return null;
    }

    protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
        return new InputValueProvider(inputBaseBean);
    }

}
