/*
 * Extends the rich editor with a visible title field; title and body come from
 * InputRichTextProvider, and the content is reported as the title, a comma, then the body HTML.
 */
package com.zenbefen.android.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.app.R;
import com.zenbefen.android.main.bean.InputBaseBean;
import com.zenbefen.android.publish.provider.BaseInputProvider;
import com.zenbefen.android.publish.provider.InputRichTextProvider;

public class EditorRichTextFragment extends EditorRichEditorFragment {

    @Override
    public View showEditorView(LayoutInflater inflater) {
        // super inflates and binds first, so editorTitle and editorContent exist here; the setHtml
        // below replaces the body super loaded.
        View view = super.showEditorView(inflater);
        InputRichTextProvider richText = (InputRichTextProvider) inputProvider;
        editorTitle.setVisibility(View.VISIBLE);
        String titleHint = String.format(mContext.getString(R.string.input_hint_enter),
                TextUtils.isEmpty(richText.getTitlePara())?"标题":richText.getTitlePara());
        editorTitle.setHint(titleHint);
        editorTitle.setText(richText.getTitleValue());
        editorContent.setHtml(richText.getContentValue());
        return view;
    }

    @Override
    public String getContentData() {
        StringBuilder builder = new StringBuilder();
        String title = editorTitle.getText().toString().trim();
        // Example: title "  Hi " and body "<p>x</p>" give "Hi,<p>x</p>"; the body comes from the
        // parent, so saved rewritten HTML wins over the live editor.
        builder.append(title).append(",");
        builder.append(super.getContentData());
        return builder.toString();
    }

    @Override
    protected BaseInputProvider getInputProvider(InputBaseBean inputBaseBean) {
        return new InputRichTextProvider(inputBaseBean);
    }
}
