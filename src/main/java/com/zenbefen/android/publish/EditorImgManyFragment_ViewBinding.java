/*
 * Looks up the grid by id when the fragment is bound and assigns it to imageGrid, failing if the
 * view is missing or of the wrong type; unbind sets the field back to null.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.zenbefen.android.publish.view.DDDragGridView;

public class EditorImgManyFragment_ViewBinding<T extends EditorImgManyFragment> implements Unbinder {
	protected T target;

	@UiThread
	public EditorImgManyFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.imageGrid = Utils.findRequiredViewAsType(source, R.id.editor_image_grid, "field 'imageGrid'", DDDragGridView.class);
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		// Refuses a second unbind, because target is cleared after the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imageGrid = null;

		this.target = null;
	}
}
