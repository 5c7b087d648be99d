/*
 * Lists promotions in the base preferential dialog's inherited rv and items. Each row shows the
 * promotion info, an optional description and an optional validity range. Views for missing values
 * are hidden, and the description is always hidden when EBContext.isYouZan() is true. New data
 * must go through adapterData so the adapter is notified.
 */
package com.alsavo.app.ebusiness.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDPromotion;
import com.alsavo.app.ebusiness.context.EBContext;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.ebusiness.R;

import java.util.List;

public class DDPreferentialPromotionsDialog extends DDPreferentialDialog {
    protected DataAdapter mDataAdapter;

    public DDPreferentialPromotionsDialog(Context context) {
        super(context);
        mDataAdapter = new DataAdapter();
        rv.setAdapter(mDataAdapter);
        setTitle(R.string.eb_preferential_promotions_title);
    }

    @Override
    public void adapterData(List<? extends Object> list) {
        // Notified after the base class handles the list, so every row rebinds to the new data.
        super.adapterData(list);
        mDataAdapter.notifyDataSetChanged();
    }

    class DataAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Items must be DDPromotion instances; any other type throws ClassCastException.
            DDPromotion promotion = (DDPromotion) items.get(position);
            holder.tv_info.setText(promotion.info);
            // Both branches set visibility because holders are recycled; otherwise a row without a
            // description could keep a view made visible for an earlier row.
            if (!TextUtils.isEmpty(promotion.description)) {
                holder.tv_description.setText(promotion.description);
                holder.tv_description.setVisibility(View.VISIBLE);
            } else {
                holder.tv_description.setVisibility(View.GONE);
            }
            // The date line needs both ends; if either is empty, the whole line is hidden.
            if (!TextUtils.isEmpty(promotion.from_time) && !TextUtils.isEmpty(promotion.to_time)) {
                String from = DDUtil.converIso8601Time("yyyy.MM.dd", promotion.from_time);
                String to = DDUtil.converIso8601Time("yyyy.MM.dd", promotion.to_time);
                holder.tv_valid_date.setText(getContext().getString(R.string.eb_reach_discounts_valid_data, from, to));
                holder.tv_valid_date.setVisibility(View.VISIBLE);
            } else {
                holder.tv_valid_date.setVisibility(View.GONE);
            }

            // Runs after the description branch, so it overrides the VISIBLE set there.
            if (EBContext.isYouZan()) {//有赞不显示描述
                holder.tv_description.setVisibility(View.GONE);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since RecyclerView adds the row itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dd_eb_item_promotions, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_info;
        TextView tv_description;
        TextView tv_valid_date;
        View view_divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_valid_date = (TextView) itemView.findViewById(R.id.tv_valid_date);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            view_divider = itemView.findViewById(R.id.view_divider);
        }
    }
}
