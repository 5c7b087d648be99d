/*
 * Base for list row holders: a subclass puts its row view in holder, fills it for each position
 * through setData, and can report clicks through the stored OnItemClick.
 */
package com.alsavo.manager.base.refreshlist;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder {
	protected Context mContext;
	/**
	 * Row view handed to adapters; CustomRViewHolder and CustomDataAdapter both read it, so it
	 * must be set before they use the holder.
	 */
	protected View holder;
	protected OnItemClick itemClicker;

	public BaseViewHolder(Context context) {
		mContext = context;
	}

	public View getHolder() {
		return holder;
	}

	public interface OnItemClick {
		public void onClick(View view, Object data);
	}

	public void setOnItemClick(OnItemClick itemClicker) {
		this.itemClicker = itemClicker;
	}

	public abstract void setData(int position, Object data);

}
