/*
 * Shows a full-size ad image with a top-right skip label, driven by an advert bean and a listener.
 * setAdvertBean and setAdListener must come before loadAd. loadAd checks the ad's switch and time
 * window, loads the image, then either counts down on the skip label once per second or waits the
 * whole duration silently, and calls the listener's finish at the end. Tapping the image hands the
 * link to clickAd and stops the timed finish; tapping the skip label finishes at once. canFinishAd
 * is the shared flag that keeps the timer from calling finish after a click or a skip.
 */
package com.alsavo.baseui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.base.image.DDImageLoader;
import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.commons.bean.DDBaseAdvertBean;

public class DDAdView extends FrameLayout implements View.OnClickListener {
    private ImageView adImage;
    private TextView adSkip;
    private Context mContext;
    private DDBaseAdvertBean mAdvertBean;
    private AdDisplayListener mAdListener;
    /**
     * Seconds left; loadAd replaces it with the bean's duration.
     */
    private int count = 5;

    /**
     * Cleared by an ad click or a skip, after which neither the countdown nor the delayed runnable
     * calls finish.
     */
    private boolean canFinishAd = true;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Shows the current count, then decrements it. With a duration of 3 it shows 3, 2 and
            // 1 at one-second steps and calls finish in the same message that shows 1.
            if (msg.what == 0) {
                adSkip.setText(String.valueOf(count) + " " + mContext.getString(R.string.alsavo_string_605));
                count--;
                if (count <= 0) {
                    if (canFinishAd) {
                        mAdListener.finish();
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    public DDAdView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        adImage = new ImageView(mContext);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImage.setOnClickListener(this);
        this.addView(adImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DDScreenUtils.toDip(30);
        params.rightMargin = DDScreenUtils.toDip(20);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        adSkip = new TextView(mContext);
        adSkip.setBackgroundResource(R.drawable.welcome_ad_skip_selector);
        adSkip.setTextSize(14);
        adSkip.setTextColor(Color.WHITE);
        adSkip.setIncludeFontPadding(false);
        adSkip.setShadowLayer(1, 1, 0, Color.BLACK);
        adSkip.setGravity(Gravity.CENTER);
        adSkip.setText(mContext.getString(R.string.alsavo_string_605));
        adSkip.setOnClickListener(this);
        adSkip.setPadding(26, 12, 26, 12);
        this.addView(adSkip, params);
    }

    /**
     * Without a listener the image still loads but no timer starts; a disabled ad calls finish
     * right away.
     */
    public void loadAd() {
        if (adEnable()) {
            DDImageLoader.loadImage(mContext, mAdvertBean.image, adImage);
            if (mAdListener != null) {
                count = mAdvertBean.duration;
                if (mAdvertBean.isDisplayCountdown()) {
                    handler.sendEmptyMessage(0);
                } else {
                    // Without a countdown the ad ends after duration × 1000 ms, for example 5
                    // seconds for a duration of 5.
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canFinishAd) {
                                mAdListener.finish();
                            }
                        }
                    }, count * 1000);
                }
            }

        } else {
            if (mAdListener != null) {
                mAdListener.finish();
            }
        }
    }

    /**
     * True only when the image is non-empty, opened is not 0, and the current Unix time in seconds
     * lies within startTime..endTime, both ends inclusive.
     */
    public boolean adEnable() {
        if (mAdvertBean != null && !TextUtils.isEmpty(mAdvertBean.image)) {
            if (mAdvertBean.opened == 0) {
                return false;
            }
            long now = System.currentTimeMillis() / 1000;
            return now >= mAdvertBean.startTime && now <= mAdvertBean.endTime;
        }
        return false;
    }

    public DDBaseAdvertBean getAdvertBean() {
        return mAdvertBean;
    }

    public void setAdvertBean(DDBaseAdvertBean advert) {
        mAdvertBean = advert;
    }

    public void setAdListener(AdDisplayListener listener) {
        mAdListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == adImage) {
            if (mAdvertBean != null && !TextUtils.isEmpty(mAdvertBean.link) && mAdListener != null) {
                setCanFinishAd(false);
                mAdListener.clickAd(mAdvertBean.link);
            }
        } else if (view == adSkip) {
            stopAdvertise();
        }
    }

    public void setVisiableAnimation(Animation animation) {
        this.setAnimation(animation);
    }

    public void setCanFinishAd(boolean canFinishAd) {
        this.canFinishAd = canFinishAd;
    }

    /**
     * Clears canFinishAd first so that a pending timer cannot call finish a second time after this
     * direct call.
     */
    public void stopAdvertise(){
        setCanFinishAd(false);
        if (mAdListener != null) {
            mAdListener.finish();
        }
    }
    public interface AdDisplayListener {
        void finish();

        void clickAd(String link);
    }
}
