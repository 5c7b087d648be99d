/*
 * An image view that plays a two-stage frame animation: a one-shot intro of numbered drawables,
 * then a looping sequence started after the intro's total duration. Frames are looked up by name
 * at run time, decoded through DDBitmapUtils and kept in a per-view cache of soft references. Each
 * AnimationDrawable built is kept in a field, so later starts reuse it. startFlush is the entry
 * point and swaps the view's drawable twice, first to the intro and then to the loop.
 */
package com.alsavo.manager.main.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDBitmapUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class DDFrameImageView extends ImageView {
    /**
     * Listener for frame animation
     */
    public interface OnFrameAnimationListener {
        /**
         * The animation began
         */
        void onStart();

        /**
         * The animation finished
         */
        void onEnd();
    }

    /**
     * Keyed by resource id. Soft references let the garbage collector free decoded frames under
     * memory pressure.
     */
    private HashMap<Integer, SoftReference<Drawable>> imageCache = new HashMap<Integer, SoftReference<Drawable>>();
    private AnimationDrawable animStartList;
    private AnimationDrawable animInfinityList;
    private AnimationDrawable animStartPart;
    private AnimationDrawable animInfinityPart;

    private Resources resources = getResources();
    private String packageName = DDApplication.getApp().getPackageName();

    public DDFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDFrameImageView(Context context) {
        super(context);
    }

    private Drawable addDrawableToCache(int resid) {
        Drawable drawable = DDBitmapUtils.getSmallBitmap(DDApplication.getApp(), resid, 2);
        SoftReference<Drawable> softReference = new SoftReference<Drawable>(drawable);
        imageCache.put(resid, softReference);
        return drawable;
    }

    /**
     * Decodes and caches on a miss. On a hit it returns the referent, which is null once cleared,
     * and both callers skip null frames.
     */
    private Drawable getDrawableCacheByName(int resid) {
        SoftReference<Drawable> softReference = imageCache.get(resid);
        if (softReference == null) {
            return addDrawableToCache(resid);
        } else {
            return softReference.get();
        }
    }

    /**
     * get main frames
     */
    private AnimationDrawable getAnimStartDrawable() {
        // Built only on the first call; later calls just attach the stored drawable again.
        if (animStartList == null) {
            animStartList = new AnimationDrawable();
            animStartList.setOneShot(true);

            String fileName = "";
            // frame number 15
            for (int i = 1; i <= 15; i++) {
                // %02d pads to two digits, so i = 3 gives "preview_front_03".
                fileName = String.format("preview_front_%02d", i);
                int resid = resources.getIdentifier(fileName, "drawable",
                        packageName);
                // getIdentifier returns 0 for a missing name, so an absent frame is skipped
                // instead of failing.
                if (resid > 0) {
                    Drawable image = getDrawableCacheByName(resid);
                    if (image != null) {
                        // 120 ms per frame, so with all 15 frames present the intro runs for 1800
                        // ms.
                        animStartList.addFrame(image, 120);
                    }
                }
            }
        }
        setImageDrawable(animStartList);
        // Returns the drawable read back from the view, which is the one just set.
        return (AnimationDrawable) getDrawable();
    }

    /**
     * get continued frames
     */
    private AnimationDrawable getAnimInfinityDrawable() {
        if (animInfinityList == null) {
            animInfinityList = new AnimationDrawable();
            // Repeats until stopped or replaced.
            animInfinityList.setOneShot(false);

            String fileName = "";
            // frame number 7
            for (int i = 1; i <= 7; i++) {
                fileName = String.format("preview_last_%02d", i);
                int resid = resources.getIdentifier(fileName, "drawable",
                        packageName);
                if (resid > 0) {
                    Drawable image = getDrawableCacheByName(resid);
                    if (image != null) {
                        // 60 ms per frame, so all 7 frames make a 420 ms cycle.
                        animInfinityList.addFrame(image, 60);
                    }
                }
            }
        }
        setImageDrawable(animInfinityList);
        return (AnimationDrawable) getDrawable();
    }

    /**
     * Plays the main frames once, then loops the continued frames.
     */
    public void startFlush() {
        // start main frames
        animStartPart = getAnimStartDrawable();
        animStartPart.start();

        // calculate the times of frame
        int duration = 0;
        // Sums only the frames actually added; for example, 12 found frames give a 1440 ms delay.
        for (int i = 0; i < animStartPart.getNumberOfFrames(); i++) {
            duration += animStartPart.getDuration(i);
        }
        // start continued frames
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animInfinityPart = getAnimInfinityDrawable();
                animInfinityPart.start();
            }
        }, duration);
    }
}
