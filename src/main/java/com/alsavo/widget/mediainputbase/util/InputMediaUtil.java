package com.alsavo.widget.mediainputbase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDMediaBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * 多媒体控件工具，包含视频和音频
 *
 */
public class InputMediaUtil {

    /**
     * Capacity is counted in kilobytes because sizeOf returns getByteCount() / 1024, so the budget
     * is 8192 KB. A 1920x1080 ARGB_8888 frame takes 1920*1080*4 = 8,294,400 bytes, about 8100 KB,
     * and fills nearly all of it.
     */
    private static LruCache<String, Bitmap> coverCache = new LruCache<String, Bitmap>(8 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };

    /**
     * 获取视频封面画面和对应的视频对象
     */
    public static void getVideoIndexPicAndBean(final int picWidth, final int picHeight, final String filePath, OnGetMediaBeanListener listener) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        //如果是网络视频（包括widevine），在子线程中读取数据源
        if (DDUtil.isHttpUrl(filePath) || filePath.startsWith("widevine://")) {
            releaseQuietly(retriever);
            new Thread(new GetVideoBeanRunnable(picWidth, picHeight, filePath, listener)).start();
            return;
        } else {
            File file = new File(filePath);
            // A missing path or a directory fails at once, on the caller's thread, before
            // setDataSource is reached.
            if (!file.isFile()) {
                releaseQuietly(retriever);
                listener.onFail("bitmap is null or videoBean is null");
                return;
            }
            retriever.setDataSource(filePath);
        }

        // On a cache hit the cover comes back already scaled, and on a miss it is the raw frame.
        // The next step scales either one when both sizes are positive; with a zero or negative
        // size the cover keeps its original size.
        Bitmap bitmap = getVideoCoverBitmap(filePath, picWidth, picHeight, retriever);
        if (bitmap != null && picWidth > 0 && picHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, picWidth, picHeight, false);
        }
        DDMediaBean videoBean = assembleMediaBean(filePath, retriever);

        releaseQuietly(retriever);

        // Here a missing cover counts as a failure, so a local video without a retrievable frame
        // never reaches onSuccess.
        if (bitmap == null || videoBean == null) {
            DDLog.e("GetVideoBeanRunnable-----", "bitmap is null or videoBean is null");
            listener.onFail("bitmap is null or videoBean is null");
            return;
        }
        listener.onSuccess(bitmap, videoBean);
    }

    /**
     * Carries the arguments of getVideoIndexPicAndBean to a worker thread. Each listener call is
     * posted to the main looper, so UI code in the listener runs on the main thread.
     */
    public static class GetVideoBeanRunnable implements Runnable {
        private int picWidth;
        private int picHeight;
        private String filePath;
        private OnGetMediaBeanListener listener;

        public GetVideoBeanRunnable(int picWidth, int picHeight, String filePath, OnGetMediaBeanListener listener) {
            this.picWidth = picWidth;
            this.picHeight = picHeight;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        public void run() {
            final Handler handler = new Handler(Looper.getMainLooper());
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // The overload that takes a headers map accepts a network URI, and the empty map
                // adds no headers. If it throws, the retriever is released and onFail is posted.
                retriever.setDataSource(filePath, new Hashtable<String, String>());
            } catch (RuntimeException ex) {
                releaseQuietly(retriever);
                DDLog.e("GetVideoBeanRunnable-----", "bitmap is null or videoBean is null");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail("bitmap is null or videoBean is null");
                    }
                });
                return;
            }
            //赋值给final变量 方便内部类使用
            final DDMediaBean videoBean = assembleMediaBean(filePath, retriever);

            // Metadata and cover are both read before release, since each needs the open source.
            Bitmap bitmapTemp = getVideoCoverBitmap(filePath, picWidth, picHeight, retriever);
            releaseQuietly(retriever);

            // A missing cover still counts as success here: onSuccess receives a null bitmap
            // together with the bean.
            if (videoBean != null) {
                if (bitmapTemp != null) {
                    final Bitmap result = Bitmap.createScaledBitmap(bitmapTemp, picWidth, picHeight, false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result, videoBean);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(null, videoBean);
                        }
                    });
                }
            } else {
                DDLog.e("GetVideoBeanRunnable-----", "bitmap is null or videoBean is null");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail("bitmap is null or videoBean is null");
                    }
                });
            }
        }
    }

    /**
     * 从数据源提取视频封面
     */
    private static Bitmap getVideoCoverBitmap(String filePath, int picWidth, int picHeight, MediaMetadataRetriever retriever) {
        Bitmap bitmap = getBitmapFormCache(filePath, picWidth, picHeight);

        if (bitmap == null) {
            // 取得视频中的一帧作为封面
            bitmap = retriever.getFrameAtTime(-1);
            if (bitmap != null) {
                // The full-size frame is cached, so later callers asking for other sizes scale
                // from the original and not from an earlier scaled copy.
                coverCache.put(filePath, bitmap);
            }
        }
        return bitmap;

    }

    /**
     * 获取音频封面和对应的音频信息
     *
     * @param filePath    音频路径
     * @param picWidth    封面宽度
     * @param indexHeight 封面高度
     * @param listener    回调
     */
    public static void getAudioParams(String filePath, final int picWidth, final int indexHeight, OnGetAudioListener listener) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            // The return still passes through finally, which releases the retriever created above
            // even though this path never opened it.
            if (DDUtil.isHttpUrl(filePath) || filePath.startsWith("widevine://")) {
                new Thread(new GetAudioBeanRunnable(filePath, picWidth, indexHeight, listener)).start();
                return;
            }
            File file = new File(filePath);
            // When the path is not a regular file, nothing is read and the listener is not called.
            if (file.isFile()) {
                retriever.setDataSource(filePath);
                retriever.setDataSource(filePath);
                DDMediaBean audioBean = assembleMediaBean(filePath, retriever);
                Bitmap bitmap = getAudioCoverBitmap(filePath, picWidth, indexHeight, retriever);
                // Runs on the caller's thread. The bitmap is null when the file has no embedded
                // picture, and audioBean is never null because assembleMediaBean always builds a
                // new bean.
                listener.onGetAudio(audioBean, bitmap);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                releaseQuietly(retriever);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取音频封面
     */
    private static Bitmap getAudioCoverBitmap(String filePath, int picWidth, int indexHeight, MediaMetadataRetriever retriever) {
        Bitmap bitmap = getBitmapFormCache(filePath, picWidth, indexHeight);
        if (bitmap == null) {
            byte[] data = retriever.getEmbeddedPicture();
            if (data != null) {
                // decodeByteArray returns null for data it cannot decode; in that case nothing is
                // cached and null is returned.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    coverCache.put(filePath, bitmap);
                    //因为保存的是原始图片
                    bitmap = Bitmap.createScaledBitmap(bitmap, picWidth, indexHeight, false);
                }
            }
        }
        return bitmap;
    }

    /**
     * 从缓存中读取内容
     */
    private static Bitmap getBitmapFormCache(String filePath, int picWidth, int indexHeight) {
        // When either size is zero or negative, the shared cached instance itself is returned
        // unscaled. With both sizes positive, a new scaled bitmap is returned and the cached one
        // is left as it is.
        Bitmap bitmap = coverCache.get(filePath);
        if (bitmap != null && picWidth > 0 && indexHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, picWidth, indexHeight, false);
        }
        return bitmap;
    }

    /**
     * 获取视频或者音频的详细信息（时长，作者，标题）（存在时长有时获取不到的情况）
     */
    private static DDMediaBean assembleMediaBean(String filePath, MediaMetadataRetriever retriever) {
        DDMediaBean mediaBean = new DDMediaBean();
        mediaBean.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        mediaBean.author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
        mediaBean.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        // The compress command scales to width x height and turns the picture by its rotation.
        mediaBean.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        mediaBean.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        mediaBean.rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // The source path is stored in m3u8 whether it is a local file or a remote URL.
        mediaBean.m3u8 = filePath;
        mediaBean.indexpic = new DDImage();

        if (TextUtils.isEmpty(mediaBean.title)) {
            // Falls back to the last path segment, so "/sdcard/Movies/clip.mp4" gives "clip.mp4".
            // A path without "/" is used whole, because lastIndexOf returns -1 and substring then
            // starts at 0.
            mediaBean.title = mediaBean.m3u8.substring(mediaBean.m3u8.lastIndexOf("/") + 1);
        }
        if (TextUtils.isEmpty(mediaBean.author)) {
            mediaBean.author = "未知";
        }
        return mediaBean;
    }


    /**
     * 读取音频或者视频的总时长（毫秒），如50101，转为00:50
     */
    public static String getMediaDuration(int duration) {
        // The int is boxed and formatted as milliseconds since the epoch. The pattern has no hour
        // field, so 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // 时长不受本地时区影响
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(duration);
    }


    public interface OnGetMediaBeanListener {
        void onSuccess(Bitmap bitmap, DDMediaBean videoBean);

        void onFail(String info);
    }

    public interface OnGetAudioListener {
        void onGetAudio(DDMediaBean audioBean, Bitmap bitmap);
    }

    /**
     * 获取音频的详细信息
     */
    public static class GetAudioBeanRunnable implements Runnable {
        private String filePath;
        private int picWidth;
        private int indexHeight;
        private OnGetAudioListener listener;

        public GetAudioBeanRunnable(String filePath, int picWidth, int indexHeight, OnGetAudioListener listener) {
            this.filePath = filePath;
            this.picWidth = picWidth;
            this.indexHeight = indexHeight;
            this.listener = listener;
        }

        @Override
        public void run() {
            final Handler handler = new Handler(Looper.getMainLooper());
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath, new Hashtable<String, String>());
            } catch (RuntimeException ex) {
                // On failure the retriever is released and the listener is never called, so a
                // remote audio error produces no callback.
                ex.printStackTrace();
                releaseQuietly(retriever);
                return;
            }
            // Only the cover is read on the worker thread. The metadata is read later on the main
            // thread, so the retriever stays open until the posted runnable has run.
            final Bitmap bitmap = getAudioCoverBitmap(filePath, picWidth, indexHeight, retriever);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // assembleMediaBean runs here on the main thread against the still-open
                        // retriever, and finally releases it even if the listener throws.
                        listener.onGetAudio(assembleMediaBean(filePath, retriever), bitmap);
                    } finally {
                        releaseQuietly(retriever);
                    }
                }
            });
        }
    }



    /**
     * Releases the retriever; a failure to release changes nothing for the caller.
     */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
