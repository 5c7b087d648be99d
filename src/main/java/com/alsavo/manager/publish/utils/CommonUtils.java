/*
 * Static helpers for publishing: ISO 8601 and millisecond time conversions, and image upload with
 * a downscaling step. publishImages refuses to start without a token, passes each image through
 * compress, uploads the resulting list with UploadTask, and maps each uploaded path back to the
 * caller's path before forwarding success. Callers therefore see their own paths in onSuccess even
 * when a compressed copy was the file sent.
 */
package com.alsavo.manager.publish.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alsavo.base.date.Iso8601TimeStampAdapter;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDIOUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.manager.publish.context.PublishContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    /**
     * Pattern used by the converters that take no format argument, precise to the minute.
     */
    private static final String TIME_FORMATE_ALL = "yyyy-MM-dd HH:mm";
    private static HashMap<String, String> imageReplace;

    /**
     * iso 8601 格式的时间字符串
     */
    public static String getISO8601Time(long time) {
        Iso8601TimeStampAdapter adapter = new Iso8601TimeStampAdapter();
        return adapter.format(new Date(time));
    }

    /**
     * iso 8601 格式的时间字符串 转 yyyy-MM-dd HH:mm 格式
     */
    public static String converIso8601Time(String iso8601) {
        return converIso8601Time(iso8601, TIME_FORMATE_ALL);
    }

    /**
     * iso 8601 格式的时间字符串 转成其他格式
     */
    public static String converIso8601Time(String iso8601, String targetFormat) {
        // An unparsable string prints the stack trace and yields an empty string; the target
        // pattern is applied in the device's default locale.
        try {
            Iso8601TimeStampAdapter adapter = new Iso8601TimeStampAdapter();
            Date date = adapter.parse(iso8601);
            SimpleDateFormat formatter = new SimpleDateFormat(targetFormat, Locale.getDefault());
            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * iso 8601 格式的时间字符串 转 to  long
     */
    public static long converIso8601ToLong(String iso8601) {
        // Returns 0 when parsing fails, the same value as the epoch instant itself.
        try {
            Iso8601TimeStampAdapter adapter = new Iso8601TimeStampAdapter();
            Date date = adapter.parse(iso8601);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * long 毫秒数 转成 其他格式字符串
     */
    public static String converTime(String format, long time) {
        // Formats milliseconds since the epoch in the default locale and time zone;
        // SimpleDateFormat.format takes the long boxed as a Number.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(time);
    }

    public static String converTime(String format, String time) {
        // The string must hold a whole number of milliseconds, or Long.parseLong throws
        // NumberFormatException.
        return converTime(format, Long.parseLong(time));
    }

    public static String converTime(long time) {
        return converTime(TIME_FORMATE_ALL, time);
    }

    /**
     * Same parsing rule as above, with the default pattern.
     */
    public static String converTime(String time) {
        return converTime(TIME_FORMATE_ALL, Long.parseLong(time));
    }
    /**
     * 发布图片
     */
    public static void publishImages(final List<String> imageList, final UploadTask.OnFileUpload callBack) {
        if (TextUtils.isEmpty(PublishContext.getToken())) {// 图片去上传 和  数据上传  避免token为空
            // Without a token nothing is compressed or uploaded: the callback gets onError with
            // code -4, or with a null callback the call just returns.
            if (callBack != null)
                callBack.onError(new NetCode(-4, "数据异常"));
            return;
        }
        // imageList must not be null, since its size is read before any check.
        List<String> mImageList = new ArrayList<>(imageList.size());
        // Each call keeps its own map. Callbacks from an upload read the map of their own call.
        final HashMap<String, String> replaceMap = new HashMap<String, String>();
        imageReplace = replaceMap;
        for (int i = 0; i < imageList.size(); i++) {
            String image = imageList.get(i);
            String compressImage = compress(image);
            // compress returns its input when it makes no copy, so only real copies are recorded,
            // keyed by copy path with the original as value.
            if (!TextUtils.equals(image, compressImage)) {// 压缩成功
                replaceMap.put(compressImage, image);
            }
            mImageList.add(compressImage);
        }
        UploadTask uploadTask = new UploadTask();
        uploadTask.setFile(mImageList);
        uploadTask.setCallBack(new UploadTask.OnFileUpload() {

            @Override
            public void onSuccess(String localPath, String onLinePath) {
                if (callBack != null) {
                    // The upload reports the path of the file it sent; the map turns a compressed
                    // copy's path back into the caller's path, and paths without an entry pass
                    // through.
                    if (replaceMap.containsKey(localPath)) {
                        localPath = replaceMap.get(localPath);
                    }
                    callBack.onSuccess(localPath, onLinePath);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (callBack != null) {
                    callBack.onError(netCode);
                }
            }

            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
        // The file list and wrapper callback are set before start so the task has both when it
        // begins.
        uploadTask.start();
    }

    /**
     * 压缩 返回压缩后的图片路径
     */
    private static String compress(String photo) {
        // The first decode only fills the image size into options and returns no bitmap, so the
        // sample size is chosen without loading the full image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, options);
        // The sample size comes from those bounds against 480 by 800; a value of 1 or less keeps
        // the original and returns its path.
        options.inSampleSize = DDBitmapUtils.calculateInSampleSize(options, 480, 800);
        if (options.inSampleSize > 1) {
            options.inJustDecodeBounds = false;
            // 重新加载bitmap
            Bitmap temp = BitmapFactory.decodeFile(photo, options);
            // 压缩
            if (temp != null) {
                // For a path ending in /a/b.jpg the name is the hex form of the path's hashCode,
                // an underscore, then b.jpg.
                String fileName = Integer.toHexString(photo.hashCode()) + "_"
                        + photo.substring(photo.lastIndexOf(File.separator) + 1);
                // The compressed copy keeps the original file name, prefixed with a hash of the
                // full source path, in the preview folder for the current GUID.
                File file = DDStorageUtils.getPreviewResFile(true, fileName, PublishContext.getGUID());
                // The bitmap is turned by the angle readPictureDegree reads from the source file
                // before it is written.
                temp = DDBitmapUtils.rotateBitmap(temp, DDBitmapUtils.readPictureDegree(photo));
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    temp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    // saveBitmap writes the rotated bitmap to the target file, and the stream is
                    // closed in finally whether or not saving throws.
                    DDBitmapUtils.saveBitmap(temp, file.getAbsolutePath());
                } finally {
                    DDIOUtils.closeQuietly(baos);
                }
                return file.getAbsolutePath();
            }
        }
        // When decoding fails or no downscaling is needed, the original path comes back and no
        // copy is made.
        return photo;
    }
}
