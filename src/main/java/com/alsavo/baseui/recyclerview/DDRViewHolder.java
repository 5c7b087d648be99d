package com.alsavo.baseui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsavo.view.DDViewCmp;

/**
 * The RecyclerView holder of the framework's lists: a plain item view, or the view of a
 * DDViewCmp component that the holder keeps for binding.
 */
public class DDRViewHolder extends RecyclerView.ViewHolder {
	private DDViewCmp mDDViewCmp;

	public DDRViewHolder(View itemView) {
		super(itemView);
	}

	public DDRViewHolder(DDViewCmp viewCmp) {
		super(viewCmp.getView());
		mDDViewCmp = viewCmp;
	}

	public static DDRViewHolder createViewHolder(View itemView) {
		return new DDRViewHolder(itemView);
	}

	public static DDRViewHolder createViewHolder(DDViewCmp viewCmp) {
		return new DDRViewHolder(viewCmp);
	}

	/**
	 * @return the component shown by this holder, or null for a plain view
	 */
	public DDViewCmp getDDViewCmp() {
		return mDDViewCmp;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		return (T) itemView.findViewById(viewId);
	}
}
