/*
 * Maps named URI actions to audio recording and playback: each action method takes the DDContext,
 * an argument map, an optional callback and a payload, and forwards to the DDAudioRecordUtils
 * singleton or the static DDMediaPlayerUtils helpers. Recording is driven by start_record and
 * stop_record, while record_end only registers a listener that later reports the file or the
 * failure through its callback. voice_end works the same way for playback completion. openUri
 * itself handles nothing and returns null.
 */
package com.alsavo.recorder.uri;

import android.media.MediaPlayer;
import android.net.Uri;

import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.context.details.DDDetailContextBase;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.recorder.R;
import com.alsavo.recorder.util.DDAudioRecordUtils;
import com.alsavo.recorder.util.DDMediaPlayerUtils;

import java.io.File;
import java.util.Map;

public class DDAudioContext extends DDDetailContextBase {

    @Override
    public Object openUri(final DDContext context, Uri uri, final DDUriCallback callback, Object payload) {
        // Direct URI opening is not handled here; callers always get null.
        return null;
    }

    /**
     * 开始录音
     */
    public void start_record(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        DDAudioRecordUtils.getInstance().startRecording(context.mContext);
    }

    /**
     * 结束录音
     */
    public void stop_record(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        DDAudioRecordUtils.getInstance().stopRecording();
    }

    /**
     * 录音结束,返回录音后的文件
     */
    public void record_end(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        // Nothing is recorded or stopped here; the callback fires later from the listener, with
        // the finished File or a DDException built from the failure message.
        DDAudioRecordUtils.getInstance().setFinishedListener(new DDAudioRecordUtils.OnFinishedRecordListener() {

            @Override
            public void onRecordFail(String msg) {
                // A null callback is allowed, and the outcome is then dropped.
                if(callback != null) {
                    callback.error(new DDException(msg));
                }
            }

            @Override
            public void onFinishedRecord(File file) {
                if(callback != null) {
                    callback.success(file);
                }
            }
        });
    }

    /**
     * 播放音频
     */
    public void play_voice(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        // A missing record_url key is reported through the callback as an error whose text is
        // formatted with the key name; a value of another type fails the String cast with
        // ClassCastException.
        if (argvs.containsKey("record_url")) {
            String url = (String) argvs.get("record_url");
            DDMediaPlayerUtils.play(context.mContext, url);
        } else {
            if(callback != null) {
                callback.error(new DDException(context.mContext.getString(R.string.alsavo_string_549, "record_url")));
            }
        }
    }

    /**
     * 暂停或继续播放
     */
    public void pause_voice(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        DDMediaPlayerUtils.pauseOrPlay();
    }

    /**
     * 停止播放
     */
    public void stop_voice(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        DDMediaPlayerUtils.stop();
    }

    /**
     * 播放完成，主动回调
     */
    public void voice_end(final DDContext context, Map<String, Object> argvs, final DDUriCallback callback, Object payload) {
        DDMediaPlayerUtils.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(callback != null) {
                    // Success carries a localized string resource, not the played URL.
                    callback.success(context.mContext.getString(R.string.alsavo_string_142));
                }
            }
        });
    }
}
