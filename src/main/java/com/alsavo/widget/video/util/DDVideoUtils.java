/*
 * Provides RxJava Flowable versions of two steps of the video submit flow: deriving a cache path
 * for a source video, and uploading a file. Each Flowable does its work when subscribed. On
 * success it emits one value through onNext; on failure it signals a stage-specific exception that
 * carries a localized message. The cache-path checks match DDVideoSubmitUtils.submitVideo, and the
 * upload result is chosen the same way, as the last object in the server's JSON array.
 */
package com.alsavo.widget.video.util;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.widget.mediainputbase.util.DDUploadRestEdit;
import com.alsavo.widget.video.R;
import com.alsavo.widget.video.exception.DDVideoGetCachePathException;
import com.alsavo.widget.video.exception.DDVideoUploadException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDVideoUtils {
    /**
     * Checks run in this order: context, bean, non-empty path, existing file. The first check that
     * fails ends the subscription with a DDVideoGetCachePathException.
     */
    public static Flowable<String> getVideoCachePathBySourceVideoPath(final Context context, final DDMediaBean mediaBean) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                if (context == null) {
                    emitter.onError(new DDVideoGetCachePathException(DDApplication.getApp().getString(R.string.alsavo_string_379)));
                    return;
                }
                if (mediaBean == null) {
                    emitter.onError(new DDVideoGetCachePathException(context.getString(R.string.alsavo_string_380)));
                    return;
                }
                String sourceVideoPath = mediaBean.m3u8;
                if (TextUtils.isEmpty(sourceVideoPath)) {
                    emitter.onError(new DDVideoGetCachePathException(context.getString(R.string.alsavo_string_381)));
                    return;
                }
                File sourceFile = new File(sourceVideoPath);
                if (!sourceFile.exists()) {
                    emitter.onError(new DDVideoGetCachePathException(context.getString(R.string.alsavo_string_382)));
                    return;
                }
                String sourceName = sourceFile.getName();
                // The cache path reuses the source file name under the external cache directory,
                // and any existing file at that path is deleted, so the path is empty when it is
                // emitted.
                File cacheFile = new File(context.getExternalCacheDir(), sourceName);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                String videoCachePath = cacheFile.getPath();
                emitter.onNext(videoCachePath);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The upload is asynchronous: subscribe returns right after starting it, and the ObjectRCB
     * keeps the emitter so it can signal the result later.
     */
    public static Flowable<JSONObject> startUpload(String videoPath) {
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final FlowableEmitter<JSONObject> emitter) throws Exception {
                if (TextUtils.isEmpty(videoPath)) {
                    emitter.onError(new DDVideoUploadException(DDApplication.getApp().getString(R.string.alsavo_string_385)));
                    return;
                }
                DDUploadRestEdit.get().uploadMedia(videoPath, new ObjectRCB<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray json) {
                        if (json != null && json.length() > 0) {
                            // A null reply, an empty array or a last entry that is not an object
                            // all end the stream with a DDVideoUploadException.
                            JSONObject jsonObject = json.optJSONObject(json.length() - 1);
                            if (jsonObject != null) {
                                emitter.onNext(jsonObject);
                                return;
                            }
                        }
                        emitter.onError(new DDVideoUploadException(DDApplication.getApp().getString(R.string.alsavo_string_386)));
                    }

                    @Override
                    public void onError(NetCode error) {
                        emitter.onError(new DDVideoUploadException(error.msg));
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }
}
