package com.alsavo.manager.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Layer over a list that shows its loading, empty or failed state; tapping the empty or failed
 * state calls the listener given for it. showGuideView shows a guide picture that a tap removes;
 * hideCover uncovers the content.
 */
public class LoadingCover extends FrameLayout {
    private final LinearLayout stateLayout;
    private final ProgressBar progressBar;
    private final TextView stateText;
    private final ImageView guideView;
    private OnClickListener emptyClickListener;
    private OnClickListener retryClickListener;

    public LoadingCover(Context context) {
        this(context, null);
    }

    public LoadingCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setTextColor(Color.GRAY);
        stateText.setGravity(Gravity.CENTER);
        stateLayout.addView(progressBar);
        stateLayout.addView(stateText);
        addView(stateLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        guideView = new ImageView(context);
        guideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        guideView.setBackgroundColor(0x99000000);
        guideView.setVisibility(GONE);
        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCover();
            }
        });
        addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryClickListener = listener;
    }

    public void showLoading() {
        show(true, "加载中...", null);
    }

    public void showEmpty() {
        show(false, "暂无数据", emptyClickListener);
    }

    public void showError() {
        show(false, "加载失败，点击重试", retryClickListener);
    }

    private void show(boolean loading, String text, OnClickListener clicker) {
        stopFading();
        setVisibility(VISIBLE);
        setBackgroundColor(Color.WHITE);
        guideView.setVisibility(GONE);
        stateLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateText.setText(text);
        stateLayout.setOnClickListener(clicker);
    }

    /** Shows the guide picture over a see-through cover; a tap on it hides the cover. */
    public void showGuideView(Drawable guide) {
        stopFading();
        setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        stateLayout.setVisibility(GONE);
        guideView.setImageDrawable(guide);
        guideView.setVisibility(VISIBLE);
    }

    public void hideCover() {
        hideCover(true);
    }

    /** A cover shown again while fading out stays: the fade's end no longer hides it. */
    private void stopFading() {
        animate().cancel();
        setAlpha(1f);
    }

    /** With anim the cover fades out, else it goes at once. */
    public void hideCover(boolean anim) {
        if (anim && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    setAlpha(1f);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }
}
