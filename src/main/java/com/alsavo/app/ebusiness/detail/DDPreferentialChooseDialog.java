/*
 * Shows the order's coupons as checkable rows in the base bottom dialog. Tapping a row marks that
 * coupon alone as selected, closes the dialog and passes the coupon to the listener.
 */
package com.alsavo.app.ebusiness.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.alsavo.app.ebusiness.bean.DDCoupon;
import com.alsavo.ebusiness.R;

import java.util.List;

/**
 * Lets the buyer choose one of the order's coupons; the choice is marked selected and handed to the listener.
 */
public class DDPreferentialChooseDialog extends DDPreferentialDialog {

    public interface OnItemChangeListener {
        void onItemChange(DDCoupon coupon);
    }

    private OnItemChangeListener mOnItemChangeListener;
    /**
     * Rows are built in code as CheckedTextViews with 12dp padding; no layout file is involved.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CheckedTextView view = new CheckedTextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast means adapterData must be given DDCoupon objects only.
            final DDCoupon coupon = (DDCoupon) items.get(position);
            CheckedTextView view = (CheckedTextView) holder.itemView;
            view.setText(coupon.name);
            view.setChecked(coupon.selected);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(coupon);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before adapterData is called items is null, which shows no rows.
            return items == null ? 0 : items.size();
        }
    };

    public DDPreferentialChooseDialog(Context context) {
        super(context);
        // rv is created by the base constructor, so it already exists here.
        rv.setAdapter(mAdapter);
        setTitle(R.string.eb_preferential_coupon_title);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    @Override
    public void adapterData(List<? extends Object> items) {
        // The list is stored first so the redraw reads the new items.
        super.adapterData(items);
        mAdapter.notifyDataSetChanged();
    }

    private void choose(DDCoupon coupon) {
        // Exactly one coupon ends up selected, matched by identity, not by equality. The flags are
        // set before the dialog closes and before the listener runs, so the listener sees the new
        // selection.
        for (Object item : items) {
            ((DDCoupon) item).selected = item == coupon;
        }
        mAdapter.notifyDataSetChanged();
        dismiss();
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(coupon);
        }
    }
}
