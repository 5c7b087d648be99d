package com.alsavo.app.ebusiness.controller.confirmorder;

import android.support.v7.widget.RecyclerView;

import com.alsavo.app.ebusiness.bean.DDDeliveryAddress;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoAddressViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The confirm order page's rows on screen: verifies them and has them fill the order data, in order.
 */
public class DDCoViewHolderController {
    private final List<DDCoBaseViewHolder> mViewHolderList = new ArrayList<>();

    public void addCoViewHolder(DDCoBaseViewHolder viewHolder) {
        if (!mViewHolderList.contains(viewHolder)) {
            mViewHolderList.add(viewHolder);
        }
    }

    public void removeViewHolder(RecyclerView.ViewHolder viewHolder) {
        mViewHolderList.remove(viewHolder);
    }

    /** Stops at the first row that fails (it shows why). */
    public boolean isDataVerify() {
        for (DDCoBaseViewHolder viewHolder : mViewHolderList) {
            if (!viewHolder.isDataVerify()) {
                return false;
            }
        }
        return true;
    }

    public void dataFill() {
        for (DDCoBaseViewHolder viewHolder : mViewHolderList) {
            viewHolder.dataFill();
        }
    }

    /** Hands a new (or removed: null) address to the address row. */
    public void setAddress(DDDeliveryAddress address) {
        for (DDCoBaseViewHolder viewHolder : mViewHolderList) {
            if (viewHolder instanceof DDCoAddressViewHolder) {
                ((DDCoAddressViewHolder) viewHolder).setDeliveryAddress(address);
            }
        }
    }
}
