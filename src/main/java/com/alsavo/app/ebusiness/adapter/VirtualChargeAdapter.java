/*
 * Binds each virtual currency bean in a list to a VirtualChargeViewHolder inflated from one
 * layout; a null list shows no rows.
 */
package com.alsavo.app.ebusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.bean.DDVirtualCurrencyBean;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.ebusiness.R;

import java.util.List;

public class VirtualChargeAdapter extends RecyclerView.Adapter<VirtualChargeViewHolder> {
    protected List<DDVirtualCurrencyBean> mDDVirtualCurrencyBeanList;

    public VirtualChargeAdapter(List<DDVirtualCurrencyBean> ddVirtualChargeBeanList) {
        mDDVirtualCurrencyBeanList = ddVirtualChargeBeanList;
    }

    @Override
    public VirtualChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VirtualChargeViewHolder(DDUIApplication.getView(parent.getContext(), R.layout.eb_item_virtual_charge, parent, false));
    }

    @Override
    public void onBindViewHolder(VirtualChargeViewHolder holder, int position) {
        // A null entry is passed through; the holder then hides its row.
        holder.setVirtualChargeBean(mDDVirtualCurrencyBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        if (mDDVirtualCurrencyBeanList == null) {
            return 0;
        }
        return mDDVirtualCurrencyBeanList.size();
    }


}
