/*
 * Lists promotions such as cash-back and group-buy offers in a dialog built on
 * DDPreferentialDialog. It renders the inherited items through a RecyclerView adapter attached to
 * the inherited rv. adapterData passes items to the parent and then refreshes the list. Each row
 * shows a description built from the promotion's time range, plus a fixed tip.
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
import com.alsavo.ebusiness.R;

import java.util.List;

public class DDPreferentialCashBackDialog extends DDPreferentialDialog {
    private DataAdapter mDataAdapter = new DataAdapter();

    public DDPreferentialCashBackDialog(Context context) {
        super(context);
        rv.setAdapter(mDataAdapter);
        // Default title; setDialogTitle lets callers replace it.
        setTitle(R.string.eb_cash_back_title);
    }

    /**
     * 设置Title
     */
    public void setDialogTitle(int titleRes) {
        setTitle(titleRes);
    }

    /**
     * 设置Title
     */
    public void setDialogTitle(String title) {
        setTitle(title);
    }

    @Override
    public void adapterData(List<? extends Object> items) {
        super.adapterData(items);
        // The adapter reads items directly, so it must be told to redraw after the parent updates
        // them.
        mDataAdapter.notifyDataSetChanged();
    }

    class DataAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DDPromotion item = (DDPromotion)items.get(position);
            // A null entry is skipped, so its row keeps whatever a reused holder last showed.
            if (item != null) {
                // The flag is true only for the final row, e.g. position 4 of 5 items.
                holder.setPromotion(item, position == getItemCount() - 1);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dd_eb_item_cash_back, parent, false);
            return new ViewHolder(view);
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon_title;
        TextView tv_coupon_description;
        TextView tv_coupon_tips;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_coupon_title = (TextView)itemView.findViewById(R.id.tv_coupon_title);
            tv_coupon_description = (TextView)itemView.findViewById(R.id.tv_coupon_description);
            tv_coupon_tips = (TextView)itemView.findViewById(R.id.tv_coupon_tips);
        }

        public void setPromotion(DDPromotion item, boolean isLast) {
            String from_time = item.from_time;
            String to_time = item.to_time;
            String description = item.description;
            // With both times set, the description is wrapped in the cash-back or group-buy text
            // along with the start and end times, and any other promotion type shows no
            // description. If either time is missing, the raw description is shown.
            if (!TextUtils.isEmpty(from_time) && !TextUtils.isEmpty(to_time)) {
                if (item.isCashBack()) {
                    description = tv_coupon_description.getResources().getString(R.string.eb_cash_back_description, from_time, to_time, description);
                } else if (item.isGroupBuy()) {
                    description = tv_coupon_description.getResources().getString(R.string.eb_group_buy_description, from_time, to_time, description);
                } else {
                    description = null;
                }
            }
            tv_coupon_description.setText(description);
            // The tip text is the same for every row regardless of promotion type.
            tv_coupon_tips.setText(R.string.eb_cash_back_dialog_tip);
        }
    }
}
