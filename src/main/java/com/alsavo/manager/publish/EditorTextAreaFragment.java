/*
 * Shows a text editor from the text-area layout, prefilled with the provider's display content
 * through the inherited editor_content field, and returns the trimmed text.
 */
package com.alsavo.manager.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class EditorTextAreaFragment extends EditorBaseFragment {
	@Override
	public View showEditorView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.publish_edit_text_area, null);
		editor_content = (EditText) view.findViewById(R.id.editor_content);
		editor_content.setText(inputProvider.getShowContent());
		return view;
	}

	@Override
	public String getContentData() {
		// Trimming turns whitespace-only input into an empty string.
		return editor_content.getText().toString().trim();
	}
}
