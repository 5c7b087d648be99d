/*
 * Wraps a DDViewCmp in a RecyclerView view holder: the public constructor hands the component's
 * view to the holder as its item view and keeps the component for later access.
 */
package com.alsavo.app.view.cmp.enslide.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.view.DDViewCmp;

public class DDCmpEnhanceSlideItemViewHolder extends RecyclerView.ViewHolder {
	private DDViewCmp viewCmp;

	public DDCmpEnhanceSlideItemViewHolder(DDViewCmp viewCmp) {
		this(viewCmp.getView());
		this.viewCmp = viewCmp;
	}

	private DDCmpEnhanceSlideItemViewHolder(View view) {
		super(view);
	}

	public View getView() {
		// Asks the component for its view again rather than returning itemView; it returns null
		// when no component is set.
		return viewCmp != null ? viewCmp.getView() : null;
	}

	public DDViewCmp getViewCmp() {
		return viewCmp;
	}

	public void setViewCmp(DDViewCmp viewCmp) {
		this.viewCmp = viewCmp;
	}

}
