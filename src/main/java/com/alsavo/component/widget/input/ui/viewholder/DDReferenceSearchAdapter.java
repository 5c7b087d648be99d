/*
 * Feeds a list of reference beans to a RecyclerView, inflating one row layout per holder and
 * giving each holder its bean and the current search listener on bind. The list is held by
 * reference, so the owner changes it in place and calls notifyDataSetChanged.
 */
package com.alsavo.component.widget.input.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.callback.OnReferenceSearchListener;

import java.util.List;

class DDReferenceSearchAdapter extends RecyclerView.Adapter<DDReferenceSearchViewHolder> {
	private List<DDInputReferenceBean> mDDSearchReferenceBeanList;
	private OnReferenceSearchListener mOnReferenceSearchListener;

	public DDReferenceSearchAdapter(List<DDInputReferenceBean> mDDSearchReferenceBeanList) {
		this.mDDSearchReferenceBeanList = mDDSearchReferenceBeanList;
	}

	@Override
	public DDReferenceSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DDReferenceSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dd_item_input_reference_list, parent, false));
	}

	@Override
	public void onBindViewHolder(DDReferenceSearchViewHolder holder, int position) {
		// Set on every bind, so a listener set later reaches rows only as they are rebound.
		holder.setOnReferenceSearchListener(mOnReferenceSearchListener);
		holder.setData(mDDSearchReferenceBeanList.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mDDSearchReferenceBeanList == null ? 0 : mDDSearchReferenceBeanList.size();
	}

	public void setOnReferenceSearchListener(OnReferenceSearchListener mOnReferenceSearchListener) {
		this.mOnReferenceSearchListener = mOnReferenceSearchListener;
	}
}
