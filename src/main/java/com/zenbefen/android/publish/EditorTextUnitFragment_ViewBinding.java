/*
 * Binds the title field and the option container of an EditorTextUnitFragment from its layout and
 * clears them on unbind.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class EditorTextUnitFragment_ViewBinding<T extends EditorTextUnitFragment> implements Unbinder {
	protected T target;

	@UiThread
	public EditorTextUnitFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.editorTitle = Utils.findRequiredViewAsType(source, R.id.editor_title, "field 'editorTitle'", EditText.class);
		// The container must be a LinearLayout with this id, or the lookup throws.
		target.editorOptionLayout = Utils.findRequiredViewAsType(source, R.id.editor_option_layout, "field 'editorOptionLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws because target is cleared below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.editorTitle = null;
		target.editorOptionLayout = null;

		this.target = null;
	}
}
