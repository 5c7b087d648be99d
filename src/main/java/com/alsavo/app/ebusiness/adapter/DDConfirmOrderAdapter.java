/*
 * Lays out the order confirmation screen as one list: an address row at position 0, one preview
 * row per order preview, then an optional global coupon row. Row contents and counts come from the
 * DDCoDataController. Every created holder is also registered with a DDCoViewHolderController.
 * setViewHolderController must be called before the RecyclerView creates its first row, because
 * onCreateViewHolder, onViewRecycled and onViewDetachedFromWindow all use that controller.
 */
package com.alsavo.app.ebusiness.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alsavo.app.ebusiness.controller.confirmorder.DDCoDataController;
import com.alsavo.app.ebusiness.controller.confirmorder.DDCoViewHolderController;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoAddressViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoBaseViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoCouponsViewHolder;
import com.alsavo.app.ebusiness.ui.viewholder.confirmorder.DDCoOrderPreviewViewHolder;

public class DDConfirmOrderAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Any other
     * value leaves the holder null, and it is then not registered.
     */
    private static final int TYPE_ADDRESS = 0X101;
    private static final int TYPE_ORDER_PREVIEW = 0X102;
    private static final int TYPE_GLOBAL_COUPON = 0X103;

    private DDCoViewHolderController mViewHolderController;
    public DDCoDataController mCoDataController;

    public DDConfirmOrderAdapter(DDCoDataController coDataController) {
        mCoDataController = coDataController;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemView = null;
        switch (viewType) {
            case TYPE_ADDRESS:
                itemView = new DDCoAddressViewHolder(parent);
                break;
            case TYPE_ORDER_PREVIEW:
                itemView = new DDCoOrderPreviewViewHolder(parent);
                // Preview rows are marked non-recyclable, so RecyclerView does not rebind one of
                // them to a different position.
                itemView.setIsRecyclable(false);
                break;
            case TYPE_GLOBAL_COUPON:
                itemView = new DDCoCouponsViewHolder(parent);
                break;
        }
        if (itemView != null) {
            // Every created holder is registered with the controller, and onViewRecycled
            // (or onViewDetachedFromWindow for preview holders) unregisters it again.
            mViewHolderController.addCoViewHolder((DDCoBaseViewHolder) itemView);
        }
        return itemView;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mViewHolderController.removeViewHolder(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof DDCoOrderPreviewViewHolder) {
            mViewHolderController.removeViewHolder(holder);
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DDCoAddressViewHolder) {
            ((DDCoAddressViewHolder) holder).setCoDataController(mCoDataController);
        } else if (holder instanceof DDCoOrderPreviewViewHolder) {
            ((DDCoOrderPreviewViewHolder) holder).setOrderPreview(mCoDataController, mCoDataController.getOrderPreviewBean(position - 1));
        } else if (holder instanceof DDCoCouponsViewHolder) {
            ((DDCoCouponsViewHolder) holder).setData(mCoDataController.getOrderPreviewBeans());
        }
    }

    private final static int COUNT_VIEW_HOLDER_ADDRESS = 1;
    private final static int COUNT_VIEW_HOLDER_GLOBAL_COUPON = 1;

    @Override
    public int getItemCount() {
        //地址 + 预览 + 优惠券
        return COUNT_VIEW_HOLDER_ADDRESS + mCoDataController.getOrderPreviewCount() + (mCoDataController.isHaveGlobalCoupons() ? COUNT_VIEW_HOLDER_GLOBAL_COUPON : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int previewCount = mCoDataController.getOrderPreviewCount();
        if (position == 0) {
            return TYPE_ADDRESS;
        } else {
            // Positions 1 through previewCount are previews, and anything after them is the coupon
            // row. With previewCount 2, position 3 is the coupon row, which exists only when
            // getItemCount has counted it.
            return position <= previewCount ? TYPE_ORDER_PREVIEW : TYPE_GLOBAL_COUPON;
        }
    }

    public void setViewHolderController(DDCoViewHolderController viewHolderController) {
        mViewHolderController = viewHolderController;
    }
}
