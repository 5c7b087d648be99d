package com.alsavo.baseui.zoomview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A PhotoView of the photo album: a tap shows or hides the page's bars in turn, and a picture
 * loaded by Glide (markGlide) that fails to load hands over to a fallback.
 */
public class TagPhotoView extends PhotoView {
    private OnImageViewShowListener mShowListener;
    private OnImageViewHideListener mHideListener;
    private boolean mBarsShown = true;
    /** 0: no Glide load; 1: marked; 2: Glide has started (set its empty placeholder). */
    private int mGlideState;
    private OnGlideFailCallback mGlideFailCallback;

    /** Called when the Glide load marked by markGlide ends without a picture. */
    public interface OnGlideFailCallback {
        void onFail();
    }

    public TagPhotoView(Context context) {
        this(context, null);
    }

    public TagPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                mBarsShown = !mBarsShown;
                if (mBarsShown && mShowListener != null) mShowListener.show();
                if (!mBarsShown && mHideListener != null) mHideListener.hide();
            }
        });
    }

    public void setOnImageViewShowListener(OnImageViewShowListener listener) {
        mShowListener = listener;
    }

    public void setOnImageViewHideListener(OnImageViewHideListener listener) {
        mHideListener = listener;
    }

    /** The next pictures come from Glide; a null picture from it counts as a failed load. */
    public void markGlide() {
        mGlideState = 1;
    }

    public void setOnGlideFailCallback(OnGlideFailCallback callback) {
        mGlideFailCallback = callback;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Glide first shows its (empty) placeholder, then the picture, or empty again on failure.
        if (drawable != null) {
            mGlideState = 0;
        } else if (mGlideState == 1) {
            mGlideState = 2;
        } else if (mGlideState == 2) {
            mGlideState = 0;
            if (mGlideFailCallback != null) mGlideFailCallback.onFail();
        }
    }
}
