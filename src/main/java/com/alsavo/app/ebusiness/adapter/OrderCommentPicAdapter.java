/*
 * Shows the images picked for an order comment, up to PIC_NUMBER_MAX, followed by an add cell
 * while there is room. Positions below the list size are picture cells bound to that path, with a
 * delete button that removes the path and refreshes the whole list. The position after them is the
 * add cell, which receives the same list and this adapter.
 */
package com.alsavo.app.ebusiness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.ebusiness.R;

import java.util.List;

public class OrderCommentPicAdapter extends RecyclerView.Adapter {
    /**
     * With 5 images getItemCount stays 5 and no add cell is shown; with 3 images it is 4.
     */
    public static final int PIC_NUMBER_MAX = 5;
    private static final int VIEW_TYPE_ACTION_ADD = 0;
    private static final int VIEW_TYPE_PIC = 1;
    private List<String> mImageList;

    public OrderCommentPicAdapter(List<String> imageList) {
        mImageList = imageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_ACTION_ADD:
                int layoutResPicAdd = R.layout.dd_eb_item_order_comment_pic_add;
                return new OrderCommentPicAddViewHolder(DDUIApplication.getView(context, layoutResPicAdd, parent, false));

            case VIEW_TYPE_PIC:
                int layoutResPic = R.layout.dd_eb_item_order_comment_pic;
                return new OrderCommentPicViewHolder(DDUIApplication.getView(context, layoutResPic, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list makes every position the add cell, and getItemCount then reports exactly
        // one.
        if (mImageList != null && position < mImageList.size()) {
            return VIEW_TYPE_PIC;
        }
        return VIEW_TYPE_ACTION_ADD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderCommentPicViewHolder) {
            OrderCommentPicViewHolder orderCommentPicViewHolder = (OrderCommentPicViewHolder) holder;
            orderCommentPicViewHolder.setImage(mImageList.get(position));
            orderCommentPicViewHolder.setOnDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time; the full refresh rebinds
                    // every row, so each delete listener again captures its current position.
                    mImageList.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof OrderCommentPicAddViewHolder) {
            OrderCommentPicAddViewHolder orderCommentPicAddViewHolder = (OrderCommentPicAddViewHolder) holder;
            // Shares the same list and adapter with the add cell.
            orderCommentPicAddViewHolder.setImageList(mImageList);
            orderCommentPicAddViewHolder.setParentAdapter(this);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero images.
        int count = mImageList != null ? mImageList.size() : 0;
        if (count < PIC_NUMBER_MAX) {
            count ++;
        }
        return count;
    }
}
