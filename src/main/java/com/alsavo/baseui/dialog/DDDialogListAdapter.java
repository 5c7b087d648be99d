/*
 * Shows menu items as RecyclerView rows that carry only each item's title, and reports taps
 * through a single Callback. Each view holder registers itself as its row's click listener. A tap
 * reads the holder's current adapter position and passes it, with the row view, to the callback
 * set by setCallback.
 */
package com.alsavo.baseui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.baseui.R;

import java.util.List;

public class DDDialogListAdapter extends RecyclerView.Adapter<DDDialogListAdapter.DialogListVH> {

	public interface Callback {
		void onListItemSelected(int index, View view);
	}

	private List<DDAlertMenuItem> mItemList;

	private Callback mCallback;

	public DDDialogListAdapter(List<DDAlertMenuItem> images) {
		this.mItemList = images;
	}

	@Override
	public DialogListVH onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The row is inflated without a parent, so it is given the list's width here; its height
		// wraps its content.
		View view = inflater.inflate(R.layout.md_simplelist_item, null);
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new DialogListVH(view);
	}

	@Override
	public void onBindViewHolder(DialogListVH holder, int position) {
		DDAlertMenuItem item = mItemList.get(position);
		holder.title.setText(item.getTitle());

	}

	@Override
	public int getItemCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	/**
	 * Without a callback, taps are ignored. It may be set before or after rows are created, since
	 * the holder reads the field at click time.
	 */
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	class DialogListVH extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView icon;
		final TextView title;

		public DialogListVH(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.dialog_item_img);
			title = (TextView) itemView.findViewById(R.id.dialog_item_title);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition reflects the item's position after pending adapter changes, not
			// the position at bind time.
			if (mCallback != null) mCallback.onListItemSelected(getAdapterPosition(), itemView);
		}
	}
}
