package com.alsavo.baseui.picpicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads local pictures of the picker into thumbnails. Glide does the decoding, caching and
 * threading; the pool size and queue order of getInstance are kept for the callers' sake.
 */
public class ImageLoader {
    /** Order in which queued pictures load. */
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader sInstance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) sInstance = new ImageLoader();
        return sInstance;
    }

    public void loadImage(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(new File(path)).centerCrop().into(imageView);
    }
}
