/*
 * Binds the title field, the formatting action bar and the rich text area of an
 * EditorRichEditorFragment from its inflated layout, and nulls them on unbind.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.fiberlink.maas360.android.richtexteditor.RichEditText;
import com.fiberlink.maas360.android.richtexteditor.RichTextActions;

public class EditorRichEditorFragment_ViewBinding<T extends EditorRichEditorFragment> implements Unbinder {
	protected T target;

	@UiThread
	public EditorRichEditorFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.editorTitle = Utils.findRequiredViewAsType(source, R.id.editor_title, "field 'editorTitle'", EditText.class);
		target.editorActions = Utils.findRequiredViewAsType(source, R.id.editor_actions, "field 'editorActions'", RichTextActions.class);
		// Each lookup throws if the id is absent or the view is not of the given class, so the
		// layout must contain all three.
		target.editorContent = Utils.findRequiredViewAsType(source, R.id.editor_content, "field 'editorContent'", RichEditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Unbinding twice throws, since target is cleared at the end of the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.editorTitle = null;
		target.editorActions = null;
		target.editorContent = null;

		this.target = null;
	}
}
