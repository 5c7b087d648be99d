/*
 * Supplies and binds the image views for NineGridImageView, caching one ImageView per position so
 * repeated calls return the same instances. Subclasses implement onDisplayImage to load an item
 * into a view and may override onItemImageClick, which does nothing by default.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class NineGridImageViewAdapter<T> {
    protected List<ImageView> mImageViewList = new ArrayList<>();

    protected abstract void onDisplayImage(Context context, ImageView imageView, T imgData);

    protected void onItemImageClick(Context context, ImageView imageView, int index) {

    }

    /**
     * By default imgData is ignored and the view is chosen by position alone.
     */
    protected ImageView generateImageView(final Context context, final int position, T imgData) {
        return getImageView(context, position);
    }

    private ImageView getImageView(final Context context, final int position) {
        // Because a view is always reused at the index it was created for, the position captured
        // by its click listener stays correct.
        if (position < mImageViewList.size()) {
            return mImageViewList.get(position);
        } else {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViewList.add(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemImageClick(context, (ImageView) v, position);
                }
            });
            return iv;
        }
    }

}
