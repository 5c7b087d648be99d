/*
 * Compresses a local video with FFmpeg through a Compressor. Once the native binary has loaded, it
 * deletes any old output file, builds an H.264/AAC command from the bean's path, size and
 * rotation, and runs that command. Results go back through DDVideoCompressCallback. Progress is
 * worked out by reading timestamps from FFmpeg's output messages. Commands run only from
 * onLoadSuccess, so nothing executes unless loading succeeds.
 */
package com.alsavo.widget.video.util;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.videocompress.util.CompressListener;
import com.alsavo.videocompress.util.Compressor;
import com.alsavo.videocompress.util.DDVideoCompressCallback;
import com.alsavo.videocompress.util.InitListener;
import com.alsavo.widget.video.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDFFmpegCompressUtil {
    public static void startVideoCompressByFFmpeg(Context context, DDMediaBean mediaBean, String outputVideoPath, DDVideoCompressCallback callback) {
        if (mediaBean == null) {
            callback.onFail(DDApplication.getApp().getString(R.string.alsavo_string_383));
            return;
        }
        if (TextUtils.isEmpty(mediaBean.m3u8)) {
            callback.onFail(DDApplication.getApp().getString(R.string.alsavo_string_384));
            return;
        }
        // Each call creates its own Compressor. The listener captures the bean, the output path
        // and the callback, and uses them once the binary has loaded.
        final Compressor mCompressor = new Compressor(context);
        mCompressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                DDLog.d("DDFFmpegCompressUtil", "load library succeed");
                execCommand(mCompressor, mediaBean, outputVideoPath, callback);
            }

            @Override
            public void onLoadFail(String reason) {
                DDLog.d("DDFFmpegCompressUtil", "load library fail:" + reason);
                if (callback != null) {
                    callback.onFail(reason);
                }
            }
        });
    }

    private static void execCommand(Compressor compressor, DDMediaBean mediaBean, String outputVideoPath, final DDVideoCompressCallback callback) {
        File compressFile = new File(outputVideoPath);
        if (compressFile.exists()) {
            compressFile.delete();
        }
        String cmd = getCmd(mediaBean.m3u8, outputVideoPath, mediaBean.width, mediaBean.height, mediaBean.rotation);
        compressor.execCommand(cmd, new CompressListener() {
            @Override
            public void onExecSuccess(String message) {
                DDLog.d("DDFFmpegCompressUtil", "success " + message);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onExecFail(String reason) {
                DDLog.d("DDFFmpegCompressUtil", "fail " + reason);
                if (callback != null) {
                    callback.onFail(reason);
                }
            }

            @Override
            public void onExecProgress(String message) {
                DDLog.d("DDFFmpegCompressUtil", "message " + message);
                //解析Progress
                int videoLen = 0;
                try {
                    videoLen = Integer.parseInt(mediaBean.duration);
                } catch (NumberFormatException e) {
                }
                DDLog.d("DDFFmpegCompressUtil", getProgress(videoLen, message));
                if (callback != null) {
                    callback.onProgress(getProgress(videoLen, message));
                }
            }
        });
    }

    /**
     * Takes the first 00:mm:ss match in the message and turns it into seconds; fractional seconds
     * are dropped, and any hour other than 00 does not match. videoLen is treated as milliseconds,
     * so the result is a percentage. Example: "time=00:01:30.50" with videoLen 180000 gives 90 s,
     * and 90 * 1000 / 180000 * 100 = 50.
     */
    private static float getProgress(int videoLen, String message) {
        float result = 0;
        Pattern pattern = Pattern.compile("00:\\d{2}:\\d{2}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            String time = matcher.group(0);
            String[] timeArr = time.split(":");
            double second = Double.parseDouble(timeArr[1]) * 60 + Double.parseDouble(timeArr[2]);
            DDLog.d("DDFFmpegCompressUtil", "current second = " + second);
            // Skips the division when the duration was missing or could not be parsed.
            if (videoLen != 0) {
                result = (float) (second * 1000d / videoLen * 100);
            }
        }
        return result;
    }

    /**
     * Maps the rotation to a video filter: "90" uses transpose=2 and "270" uses transpose=1 to
     * turn frames a quarter turn, "180" flips both axes, and "0" or any other value adds no
     * filter. The same rotate string is also written unchanged into the video stream's rotate
     * metadata.
     */
    private static String getCmd(String input, String output, String width, String height, String rotate) {
        // transpose=2:90°逆时针旋转
        // transpose=1:90°顺时针翻转
        // hflip 水平翻转
        // vflip 垂直翻转
        String rotateCmd = "";
        switch (rotate) {
            case "90":
                rotateCmd = " -vf transpose=2";
                break;
            case "180":
                rotateCmd = " -vf vflip,hflip";
                break;
            case "270":
                rotateCmd = " -vf transpose=1";
                break;
            case "0":
            default:
                rotateCmd = "";
        }
        // Example: input /a.mp4, size 1280x720 and rotation "90" give "-y -i /a.mp4 -vf
        // transpose=2 -vcodec libx264 ... -s 1280x720 -metadata:s:v:0 rotate=90 out". The output
        // is scaled to the bean's width and height, and the audio is resampled to 44.1 kHz stereo
        // at 96 kbit/s.
        String cmd = "";
        // 可通过修改crf 调整压缩画质
        cmd = "-y " +
                "-i " + input + rotateCmd + " " +
                "-vcodec libx264 " +
                "-preset ultrafast " +
                "-crf 24 " +
                "-acodec aac " +
                "-ar 44100 " +
                "-ac 2 " +
                "-b:a 96k " +
                "-s " + width + "x" + height + " " +
                "-metadata:s:v:0 rotate=" + rotate + " " +
                output;
        return cmd;
    }
}
