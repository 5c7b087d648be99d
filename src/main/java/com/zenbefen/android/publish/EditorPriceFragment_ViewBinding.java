/*
 * Binds the four price views of an EditorPriceFragment from its inflated layout into the
 * fragment's fields and clears them again on unbind.
 */
package com.zenbefen.android.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsavo.app.R;

public class EditorPriceFragment_ViewBinding<T extends EditorPriceFragment> implements Unbinder {
	protected T target;

	@UiThread
	public EditorPriceFragment_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent or the view has another class; the quoted text
		// only names the field in that error.
		target.orginTitle = Utils.findRequiredViewAsType(source, R.id.price_origin_title, "field 'orginTitle'", TextView.class);
		target.originValue = Utils.findRequiredViewAsType(source, R.id.price_origin_value, "field 'originValue'", EditText.class);
		target.nowTitle = Utils.findRequiredViewAsType(source, R.id.price_now_title, "field 'nowTitle'", TextView.class);
		target.nowValue = Utils.findRequiredViewAsType(source, R.id.price_now_value, "field 'nowValue'", EditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind fails here because target is set to null at the end of the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.orginTitle = null;
		target.originValue = null;
		target.nowTitle = null;
		target.nowValue = null;

		this.target = null;
	}
}
