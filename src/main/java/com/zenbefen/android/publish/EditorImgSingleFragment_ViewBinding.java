/*
 * Finds editorTitle and editorImage by id when the fragment is bound, and sends debounced clicks
 * on the image to imagePicker. unbind clears both fields, removes the click listener and drops the
 * fragment, and a second unbind throws.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsavo.app.R;
import com.alsavo.baseui.widget.DDImageView;

public class EditorImgSingleFragment_ViewBinding<T extends EditorImgSingleFragment> implements Unbinder {
	protected T target;

	/**
	 * Kept only so unbind can detach the click listener it set.
	 */
	private View editorImageView;

	@UiThread
	public EditorImgSingleFragment_ViewBinding(final T target, View source) {
		this.target = target;

		target.editorTitle = Utils.findRequiredViewAsType(source, R.id.editor_title, "field 'editorTitle'", EditText.class);
		View view;
		view = Utils.findRequiredView(source, R.id.editor_image, "field 'editorImage' and method 'imagePicker'");
		target.editorImage = Utils.castView(view, R.id.editor_image, "field 'editorImage'", DDImageView.class);
		editorImageView = view;
		// DebouncingOnClickListener drops repeated taps that arrive close together, so the picker
		// is not opened twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.imagePicker(p0);
			}
		});
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.editorTitle = null;
		target.editorImage = null;

		// Removing the listener breaks its reference to the fragment once the view is released.
		editorImageView.setOnClickListener(null);
		editorImageView = null;

		this.target = null;
	}
}
