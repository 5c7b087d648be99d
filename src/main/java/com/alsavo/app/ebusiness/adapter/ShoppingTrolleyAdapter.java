/*
 * Maps positions to rows: first the valid items, then one title string when invalid items exist,
 * then the invalid items. Each getView builds a fresh row in code and does not use convertView.
 * Valid rows have a check box and a number editor; their events update the item first and then go
 * to the listener. The title row's "clear" and every item's text forward their clicks to the
 * listener. With no listener set, changes still reach the item but nothing is reported.
 */
package com.alsavo.app.ebusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.ebusiness.bean.DDCommodityInfo;
import com.alsavo.app.ebusiness.bean.DDProductsInfo;
import com.alsavo.app.ebusiness.callback.StrollerAdapterListener;
import com.alsavo.app.ebusiness.ui.widget.DDTrolleyEditLayout;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.ebusiness.R;

import java.util.List;

/**
 * The trolley list of ShoppingTrolleyFragment: the valid items (check, number, delete), then, when there are
 * any, a title row with "clear" and the invalid items. Row actions go to the StrollerAdapterListener.
 */
public class ShoppingTrolleyAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DDCommodityInfo> mValidList;
    private final List<DDCommodityInfo> mInvalidList;
    /**
     * Null until setOnStrollerAdapterListener is called; every callback checks it first.
     */
    private StrollerAdapterListener mListener;

    /**
     * Both lists are kept by reference and must be non-null, because getCount calls size and
     * isEmpty on them.
     */
    public ShoppingTrolleyAdapter(Context context, List<DDCommodityInfo> validList, List<DDCommodityInfo> invalidList,
                                  DDProductsInfo productsInfo) {
        mContext = context;
        mValidList = validList;
        mInvalidList = invalidList;
    }

    public void setOnStrollerAdapterListener(StrollerAdapterListener listener) {
        mListener = listener;
    }

    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getCount() {
        // With 3 valid and 2 invalid items this gives 3 + 1 + 2 = 6 rows. With 3 valid and no
        // invalid items it gives 3, with no title row.
        return mValidList.size() + (mInvalidList.isEmpty() ? 0 : 1 + mInvalidList.size());
    }

    /** A DDCommodityInfo, or the title (a String) of the invalid items. */
    @Override
    public Object getItem(int position) {
        if (position < mValidList.size()) {
            return mValidList.get(position);
        }
        // With 3 valid items, position 3 gives -1, which is the title string, and position 4 gives
        // index 0 of the invalid list.
        int invalid = position - mValidList.size() - 1;
        return invalid < 0 ? mContext.getString(R.string.eb_trolley_invalid_title) : mInvalidList.get(invalid);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DDScreenUtils.dpToPx(10);
        row.setPadding(padding, padding, padding, padding);
        // Only the title row's item is a String, so any item that is not a commodity is that row.
        if (!(item instanceof DDCommodityInfo)) {
            TextView title = new TextView(mContext);
            title.setText((String) item);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView clear = new TextView(mContext);
            clear.setText(R.string.eb_trolley_invalid_clear);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClearInvalidCommodity();
                    }
                }
            });
            row.addView(clear);
            return row;
        }
        final DDCommodityInfo info = (DDCommodityInfo) item;
        // Invalid items get no check box and no number editor, only the text, which shows the
        // out-of-stock label instead of a price.
        if (info.valid) {
            CheckBox check = new CheckBox(mContext);
            check.setChecked(info.isCheck);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item is updated before the listener is told, so the listener reads the
                    // new state.
                    info.isCheck = isChecked;
                    if (mListener != null) {
                        if (isChecked) {
                            mListener.onCheck(info);
                        } else {
                            mListener.onUnCheck(info);
                        }
                    }
                }
            });
            row.addView(check);
        }
        TextView text = new TextView(mContext);
        text.setText(info.subject + "\n" + info.getSkuProName() + "\n"
                + (info.valid ? DDConfig.getCurrencySymbol() + DDUtil.getTwoDecimalFormat(info.unit_price)
                : mContext.getString(R.string.eb_trolley_invalid_out_of_stock)));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position in the whole list, title row included, not an index
                    // into either list.
                    mListener.onItemClickListener(position);
                }
            }
        });
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (info.valid) {
            DDTrolleyEditLayout number = new DDTrolleyEditLayout(mContext);
            number.setText(info.number);
            // With a quota of 0 or less, the editor keeps its own maximum.
            if (info.buy_quota > 0) {
                number.setMax(info.buy_quota);
            }
            number.setOnNumberChangeListener(new DDTrolleyEditLayout.OnNumberChangeListener() {
                @Override
                public void onExceedMin() {
                    // Going below the minimum is reported as a request to delete the item, not as
                    // a number change.
                    if (mListener != null) {
                        mListener.onDeleteCommodity(info);
                    }
                }

                // Reaching the quota is not reported to the listener.
                @Override
                public void onExceedQuota(int quota) {
                }

                @Override
                public void onNumberChanged(int n) {
                    // The same order as the check box: the item changes first, then the listener
                    // hears.
                    info.setNumber(n);
                    if (mListener != null) {
                        mListener.onNumberChanged(info);
                    }
                }
            });
            row.addView(number, new LinearLayout.LayoutParams(DDScreenUtils.dpToPx(100), DDScreenUtils.dpToPx(30)));
        }
        return row;
    }
}
