/*
 * Binds one search result row to its bean and passes taps to the listener. A tap does nothing
 * until both setData and setOnReferenceSearchListener have run.
 */
package com.alsavo.component.widget.input.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsavo.component.widget.R;
import com.alsavo.component.widget.input.bean.DDInputReferenceBean;
import com.alsavo.component.widget.input.callback.OnReferenceSearchListener;

/**
 * One search result row: its title; a tap chooses it.
 */
class DDReferenceSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	private final TextView tv_input_reference_title;
	private DDInputReferenceBean mBean;
	private OnReferenceSearchListener mOnReferenceSearchListener;

	DDReferenceSearchViewHolder(View itemView) {
		super(itemView);
		// Looked up once per holder; a recycled holder reuses it with new data from setData.
		tv_input_reference_title = (TextView) itemView.findViewById(R.id.tv_input_reference_title);
		itemView.setOnClickListener(this);
	}

	void setOnReferenceSearchListener(OnReferenceSearchListener listener) {
		mOnReferenceSearchListener = listener;
	}

	void setData(DDInputReferenceBean bean) {
		mBean = bean;
		tv_input_reference_title.setText(bean.getTitle());
		// The row's selected state mirrors the bean's isSelect, so a selector background can show
		// contents already chosen.
		itemView.setSelected(bean.isSelect());
	}

	@Override
	public void onClick(View v) {
		// Hands over the bound bean itself, not a copy.
		if (mOnReferenceSearchListener != null && mBean != null) {
			mOnReferenceSearchListener.onSearch(mBean);
		}
	}
}
