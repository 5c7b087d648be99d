/*
 * Shows a tappable cell that opens the photo picker and adds the returned path to a shared list of
 * image paths, then refreshes the owning adapter. The list and adapter are handed in by setters
 * before use. A click registers this holder as the photo manager's listener, so the result goes to
 * the add cell tapped last.
 */
package com.alsavo.app.ebusiness.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.app.ebusiness.callback.DDEBPhotosListener;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.manager.DDEBPhotosManager;
import com.alsavo.app.ebusiness.ui.activity.DDPhotosActivity;

import java.util.List;

/**
 * The "add a picture" cell of the order comment pictures: picks a photo from the gallery and adds it to the
 * list.
 */
class OrderCommentPicAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DDEBPhotosListener {
    /**
     * Kept by reference, so a path appended here is seen by the adapter reading the same list.
     */
    private List<String> mImageList;
    private RecyclerView.Adapter mParentAdapter;

    public OrderCommentPicAddViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setImageList(List<String> imageList) {
        mImageList = imageList;
    }

    public void setParentAdapter(RecyclerView.Adapter parentAdapter) {
        mParentAdapter = parentAdapter;
    }

    @Override
    public void onClick(View v) {
        DDEBPhotosManager.getInstance().setDDEBPhotosListener(this);
        Intent intent = new Intent(v.getContext(), DDPhotosActivity.class);
        intent.setAction(DDConstants.ACTION_SELECT_PHOTOS);
        v.getContext().startActivity(intent);
    }

    @Override
    public void onResult(String path) {
        // An empty path, or a list not yet set, changes nothing.
        if (!TextUtils.isEmpty(path) && mImageList != null) {
            mImageList.add(path);
            if (mParentAdapter != null) {
                mParentAdapter.notifyDataSetChanged();
            }
        }
    }
}
