/*
 * Lists charge records in a RecyclerView by inflating eb_item_charge_record for each row and
 * handing the record at that position to ChargeRecordViewHolder. The list is held by reference, so
 * later changes show after the adapter is notified, and a null list counts as empty.
 */
package com.alsavo.app.ebusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.bean.DDChargeRecordBean;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.ebusiness.R;

import java.util.List;

public class ChargeRecordAdapter extends RecyclerView.Adapter<ChargeRecordViewHolder> {
    private List<DDChargeRecordBean> mChargeRecordBeanList;

    public ChargeRecordAdapter(List<DDChargeRecordBean> chargeRecordBeen) {
        mChargeRecordBeanList = chargeRecordBeen;
    }

    @Override
    public ChargeRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeRecordViewHolder(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_charge_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ChargeRecordViewHolder holder, int position) {
        holder.setChargeRecordBean(mChargeRecordBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        return mChargeRecordBeanList == null ? 0 : mChargeRecordBeanList.size();
    }
}
