package com.alsavo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.commons.v3.attribute.DDViewConfig;
import com.alsavo.commons.v3.context.DDViewContext;

/**
 * A view shown as a popup layer (opened in the module dialog activity): it has no bars of its
 * own, only the content view its subclass inflates.
 */
public abstract class DDPopup extends DDViewGroup {

	public DDPopup(DDViewContext viewContext, DDViewGroup parent, DDViewConfig viewConfig) {
		super(viewContext, parent, viewConfig);
	}

	/**
	 * Runs inside the constructor (see DDView), before subclass fields are initialized.
	 */
	protected abstract View onCreateContentView(LayoutInflater inflater);

	@Override
	protected View onCreateView(Context context) {
		return onCreateContentView(LayoutInflater.from(context));
	}

	/**
	 * Colours the whole popup (its dimmed backdrop).
	 */
	public void setBackgroundColor(int color) {
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}
}
