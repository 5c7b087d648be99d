/*
 * Pager tab title made of one ImageView centered in this frame. The image gets a fixed size only
 * when both given dimensions are positive; otherwise it wraps its content. The normal and selected
 * image URLs are handed to DDImageLoader together, and the selection callbacks do nothing. The
 * content bounds report the image's edges: the horizontal ones are shifted by this view's left
 * into parent coordinates, the vertical ones stay relative to this view.
 */
package com.alsavo.baseui.tab.indicator;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.image.DDImageLoader;

/**
 * 图片标题
 */
public class ImagePagerTitleView extends FrameLayout implements IMeasurableTitleView {

    private ImageView imageTitle;

    private int imageWidth;

    private int imageHeight;

    private String imgNormal;

    private String imgSelected;

    private final int BORDER_PADDING = 0;

    public ImagePagerTitleView(Context context) {
        // Passing -1 for both sizes fails the positive check, so the image wraps its content.
        this(context, -1, -1);
    }

    public ImagePagerTitleView(Context context, int imageWidth, int imageHeight) {
        super(context, null);
        imageTitle = new ImageView(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        imageTitle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Both sizes must be positive; for example 40 by 0 keeps WRAP_CONTENT for both.
        if (imageWidth > 0 && imageHeight > 0) {
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
        }
        addView(imageTitle, layoutParams);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    public void setImageMargins(int left, int top, int right, int bottom) {
        // The cast holds because the constructor added the image with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) imageTitle
                .getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        imageTitle.setLayoutParams(layoutParams);
    }

    public void setImageUrl(String imageUrlNor, String imageUrlPre) {
        // An empty normal URL loads nothing, even when a selected URL is given.
        if (!TextUtils.isEmpty(imageUrlNor)) {
            DDImageLoader.loadImageDrawableList(getContext(), imageUrlNor, imageUrlPre, imageTitle);
        } else {
            if (DDBuildConfig.DEBUG) {

            }
        }
    }

    @Override
    public int getContentLeft() {
        // Image left plus this view's left, for example 100 + 12 = 112.
        int contentPos = getLeft();
        return contentPos + imageTitle.getLeft();
    }

    @Override
    public int getContentTop() {
        // Not offset by getTop, so the value is relative to this view only.
        return imageTitle.getTop();
    }

    @Override
    public int getContentRight() {
        int contentPos = getLeft();
        return contentPos + imageTitle.getRight();
    }

    @Override
    public int getContentBottom() {
        return imageTitle.getBottom();
    }
}
