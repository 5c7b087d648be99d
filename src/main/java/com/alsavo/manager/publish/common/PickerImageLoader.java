/*
 * Loads local images into ImageViews for the picker. A bitmap already in the LRU cache is set at
 * once; otherwise a pool task decodes it downsampled to the view width, caches it and posts it to
 * the main thread. The view's tag holds the path last requested for that view, which lets a late
 * result for a reused view be discarded.
 */
package com.alsavo.manager.publish.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片选择器的本地图片加载：按控件大小采样解码，内存缓存，threadCount 个线程按 FIFO 或 LIFO 顺序加载
 */
public class PickerImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static PickerImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ThreadPoolExecutor pool;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private PickerImageLoader(int threadCount, final Type type) {
        // The cache budget is one eighth of the maximum heap, counted in bitmap bytes.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // 后进先出时新的任务从队首取出，列表滑动时先加载当前可见的图片
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                // The executor queues work through offer, so overriding it here sets the order: in
                // LIFO mode newer tasks go to the front.
                return type == Type.LIFO ? offerFirst(r) : offerLast(r);
            }
        };
        // Core and maximum sizes are equal and the deque is unbounded, so the pool keeps
        // threadCount threads and extra tasks wait in the deque.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, queue);
    }

    /**
     * threadCount and type take effect only on the first call; later calls return the existing
     * instance unchanged.
     */
    public static synchronized PickerImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new PickerImageLoader(threadCount, type);
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Before layout the view's width is 0, so a third of the screen width is used instead.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = decode(path, width);
                if (bm == null) {
                    return;
                }
                cache.put(path, bm);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 控件已被复用给别的图片时不再设置
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while half the width still reaches reqWidth. For example, a
        // width of 4000 with reqWidth 360 goes through 2, 4 and 8 and stops at 8 because 4000/16 =
        // 250 < 360, so the image decodes 500 pixels wide.
        while (options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
