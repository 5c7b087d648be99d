/*
 * Finds tagsEditLayout and tagFlowLayout by id when the fragment is bound, failing if either is
 * missing or of the wrong type. unbind sets both to null and drops the fragment.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.zenbefen.android.publish.view.EditTagsLayout;
import com.zenbefen.android.publish.view.TagFlowLayout;

public class EditorKeywordsFragment_ViewBinding<T extends EditorKeywordsFragment> implements Unbinder {
	protected T target;

	@UiThread
	public EditorKeywordsFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.tagsEditLayout = Utils.findRequiredViewAsType(source, R.id.editor_input_tags, "field 'tagsEditLayout'", EditTagsLayout.class);
		target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.editor_keywords, "field 'tagFlowLayout'", TagFlowLayout.class);
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		// A second unbind throws, because target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tagsEditLayout = null;
		target.tagFlowLayout = null;

		this.target = null;
	}
}
