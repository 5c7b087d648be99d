/*
 * Image view for a pull-to-refresh header. While the user pulls, setProgress scales it up to full
 * size and shows the DDPullRefreshPicsUtils frame that matches the pull. During refresh,
 * startFlushLoading plays the shared animationList, and stopLoading stops it and clears the image.
 */
package com.alsavo.baseui.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsavo.baseui.utils.DDPullRefreshPicsUtils;

public class HeaderFrameView extends ImageView {

    public HeaderFrameView(Context context) {
        super(context);
    }

    public HeaderFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AnimationDrawable getAnimDrawable() {
        Drawable drawable = null;
        // Returns the current drawable only when it is an AnimationDrawable, otherwise null.
        if (getDrawable() != null
                && getDrawable() instanceof AnimationDrawable) {
            drawable = getDrawable();
        }

        return (AnimationDrawable) drawable;
    }

    /**
     * 开始播放
     */
    public void startFlushLoading() {
        // animationList is a static drawable shared through DDPullRefreshPicsUtils, so every view
        // showing it shares one running state.
        setImageDrawable(DDPullRefreshPicsUtils.animationList);
        AnimationDrawable animationDrawable = getAnimDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * 停止播放 并且 释放资源
     */
    public void stopLoading() {
        AnimationDrawable animationDrawable = getAnimDrawable();
        // Does nothing unless an animation is running, so a frame set by setProgress stays
        // visible.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            setImageDrawable(null);
        }
    }

    /**
     * @param mCurrentProgress_pull 当前拉动的距离
     * @param mRefreshDistanceD 触发刷新需要的距离
     */
    public void setProgress(int mCurrentProgress_pull, int mRefreshDistanceD) {

        // rate is the pull distance over the refresh distance, and the scale is capped at 1. Pull
        // 30 with distance 60 gives rate 0.5 and half size. Distance 0 with a positive pull gives
        // an infinite rate, full size and the last frame.
        float rate = (float) mCurrentProgress_pull * 1.0f
                / (float) mRefreshDistanceD;
        this.setScaleX(rate > 1 ? 1 : rate);
        this.setScaleY(rate > 1 ? 1 : rate);

        // The frame index is rate times count, capped at count: with count 10, rate 0.5 gives
        // frame 5, and rate 1.5 gives 15, cut to 10. A null drawable for the index leaves the
        // image unchanged.
        int position = (int) (rate / (1.0 / DDPullRefreshPicsUtils.count));
        if (position > DDPullRefreshPicsUtils.count) {
            position = DDPullRefreshPicsUtils.count;
        }

        Drawable drawable = DDPullRefreshPicsUtils.getDrawableByPosition(position);

        if (drawable != null) {
            setImageDrawable(drawable);
        }

    }
}
