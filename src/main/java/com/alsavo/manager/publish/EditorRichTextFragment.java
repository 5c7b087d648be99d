/*
 * Extends the rich editor with a visible title field and returns the title and HTML content joined
 * by a comma. The base view is built first; the title and content are then filled from the
 * InputRichTextProvider, replacing the content the base class loaded.
 */
package com.alsavo.manager.publish;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.manager.publish.bean.InputBaseBean;
import com.alsavo.manager.publish.provider.BaseInputProvider;
import com.alsavo.manager.publish.provider.InputRichTextProvider;

public class EditorRichTextFragment extends EditorRichEditorFragment {

	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = super.showEditorView(inflater);
		InputRichTextProvider provider = (InputRichTextProvider) inputProvider;
		editorTitle.setVisibility(View.VISIBLE);
		// An empty title parameter falls back to the default title label for the hint.
		String titlePara = TextUtils.isEmpty(provider.getTitlePara()) ? "标题" : provider.getTitlePara();
		String hintStr = String.format(mContext.getString(R.string.input_hint_enter), titlePara);
		editorTitle.setHint(hintStr);
		editorTitle.setText(provider.getTitleValue());
		editorContent.setHtml(provider.getContentValue());
		return view;
	}

	@Override
	public String getContentData() {
		// E.g. title "News" and content "<p>x</p>" give "News,<p>x</p>". The title is trimmed; the
		// content is not.
		return editorTitle.getText().toString().trim() + "," + super.getContentData();
	}

	@Override
	protected BaseInputProvider getInputProvider(InputBaseBean inputBase) {
		return new InputRichTextProvider(inputBase);
	}
}
