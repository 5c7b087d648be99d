/*
 * Plays a two-stage frame animation in an ImageView. startFlush starts a one-shot sequence of up
 * to 15 drawables named preview_front_NN, sums its frame durations, and after that delay swaps in
 * a looping sequence of up to 7 preview_last_NN drawables. Frames are found by name with
 * getIdentifier in the application's package and loaded through DDBitmapUtils.getSmallBitmap.
 * Loaded frames are kept in a map of soft references keyed by resource id. Each sequence is built
 * once per view and reused on later calls.
 */
package com.zenbefen.android.main.views;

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
     * Soft references let the system reclaim frames under memory pressure; after that, get returns
     * null for a cleared entry.
     */
    private HashMap<Integer, SoftReference<Drawable>> imageCache = new HashMap<Integer, SoftReference<Drawable>>();

    private Resources resources;
    private String packageName;

    public DDFrameImageView(Context context) {
        super(context);
        resources = getResources();
        packageName = DDApplication.getApp().getPackageName();
    }

    public DDFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        packageName = DDApplication.getApp().getPackageName();
    }

    /**
     * 加入缓存
     */
    private Drawable addDrawableToCache(int resId) {
        Drawable drawable = DDBitmapUtils.getSmallBitmap(DDApplication.getApp(), resId, 2);
        SoftReference<Drawable> softDrawable = new SoftReference<Drawable>(drawable);
        imageCache.put(resId, softDrawable);
        return drawable;
    }

    /**
     * 取缓存，没有时加入缓存
     */
    private Drawable getDrawableCacheByName(int resid) {
        SoftReference<Drawable> softDrawable = imageCache.get(resid);

        // A key that is present but whose drawable was cleared yields null without reloading, and
        // callers skip null frames.
        return softDrawable == null ? addDrawableToCache(resid) : softDrawable.get();
    }

    private AnimationDrawable animStartList;//开始动画
    private AnimationDrawable animInfinityList;//持续动画
    private AnimationDrawable animStartPart;//开始动画
    private AnimationDrawable animInfinityPart;//持续动画

    /**
     * 第一部分动画
     */
    private AnimationDrawable getAnimStartDrawable() {
        if (animStartList == null) {
            animStartList = new AnimationDrawable();
            animStartList.setOneShot(true);//onShot是否循环动画
            for (int i = 1; i <= 15; i++) {
                // %02d pads the index to two digits, e.g. i = 3 gives preview_front_03.
                String picName = String.format("preview_front_%02d", i);
                int resId = resources.getIdentifier(picName, "drawable", packageName);
                // getIdentifier returns 0 when no drawable has this name, so a missing frame is
                // skipped instead of failing.
                if (resId > 0) {
                    Drawable d = getDrawableCacheByName(resId);
                    if (d != null) {
                        // Each frame shows for 120 ms, so with all 15 frames the first stage lasts
                        // 1800 ms.
                        animStartList.addFrame(d, 120);
                    }
                }
            }
        }
        setImageDrawable(animStartList);
        // Returns the drawable just set, which is animStartList, so the caller can start it.
        return (AnimationDrawable) getDrawable();
    }

    /**
     * 持续部分动画
     */
    private AnimationDrawable getAnimInfinityDrawable() {
        if (animInfinityList == null) {
            animInfinityList = new AnimationDrawable();
            animInfinityList.setOneShot(false);
            for (int i = 1; i <= 7; i++) {
                String picName = String.format("preview_last_%02d", i);
                int resId = resources.getIdentifier(picName, "drawable",packageName);
                if (resId > 0) {
                    Drawable d = getDrawableCacheByName(resId);
                    if (d != null) {
                        // Each frame shows for 60 ms and the sequence repeats, giving a 420 ms
                        // cycle when all 7 frames exist.
                        animInfinityList.addFrame(d, 60);
                    }
                }
            }
        }
        setImageDrawable(animInfinityList);
        return (AnimationDrawable) getDrawable();
    }

    /**
     * 开始动画
     */
    public void startFlush() {
        animStartPart = getAnimStartDrawable();
        animStartPart.start();

        //获取第一部分动画播放时长
        int durationTime = 0;
        // The total counts only the frames actually added, so a missing resource shortens the
        // delay; 15 frames × 120 ms gives 1800 ms.
        for (int i = 0, len = animStartPart.getNumberOfFrames(); i < len; i++) {
            durationTime += animStartPart.getDuration(i);
        }

        // The no-argument Handler posts to the calling thread's looper, so the second stage starts
        // on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟播出持续动画
                animInfinityPart = getAnimInfinityDrawable();
                animInfinityPart.start();
            }
        }, durationTime);
    }

    public interface OnFrameAnimationListener {
        void onStart();

        void onEnd();
    }

}
