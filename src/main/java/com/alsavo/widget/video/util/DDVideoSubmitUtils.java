/*
 * Runs the callback-based submit pipeline. It validates the media bean and its source file, picks
 * an output path in the external cache directory, compresses with DDFFmpegCompressUtil, and then
 * uploads the compressed file. Any failed stage reports a message through callback.onError and
 * stops there. Compression progress and upload progress are reported separately, and the upload
 * starts only after compression succeeds.
 */
package com.alsavo.widget.video.util;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.commons.bean.DDMediaBean;
import com.alsavo.videocompress.util.DDVideoCompressCallback;
import com.alsavo.widget.mediainputbase.util.DDUploadRestEdit;
import com.alsavo.widget.video.R;
import com.alsavo.widget.video.callback.DDCmpVideoSubmitCallback;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDVideoSubmitUtils {
	public static void submitVideo(final Context context, DDMediaBean mediaBean, final DDCmpVideoSubmitCallback callback) {
		if (context == null) {
			callback.onError(DDApplication.getApp().getString(R.string.alsavo_string_379));
			return;
		}
		if (mediaBean == null) {
			callback.onError(context.getString(R.string.alsavo_string_380));
			return;
		}
		String sourceVideoPath = mediaBean.m3u8;
		if (TextUtils.isEmpty(sourceVideoPath)) {
			callback.onError(context.getString(R.string.alsavo_string_381));
			return;
		}
		File sourceFile = new File(sourceVideoPath);
		if (!sourceFile.exists()) {
			callback.onError(context.getString(R.string.alsavo_string_382));
			return;
		}
		String sourceName = sourceFile.getName();
		// The output keeps the source file's name but sits in the external cache directory, so
		// /x/clip.mp4 becomes <cache>/clip.mp4; any old file at that path is removed first.
		File cacheFile = new File(context.getExternalCacheDir(), sourceName);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		String outputVideoPath = cacheFile.getPath();

		startVideoCompress(context, mediaBean, outputVideoPath, callback);
	}

	public static void startVideoCompress(final Context context, DDMediaBean mediaBean, final String outputVideoPath, final DDCmpVideoSubmitCallback callback) {
		if (mediaBean == null) {
			callback.onError(DDApplication.getApp().getString(R.string.alsavo_string_383));
			return;
		}
		if (TextUtils.isEmpty(mediaBean.m3u8)) {
			callback.onError(DDApplication.getApp().getString(R.string.alsavo_string_384));
			return;
		}

		DDFFmpegCompressUtil.startVideoCompressByFFmpeg(context, mediaBean, outputVideoPath, new DDVideoCompressCallback() {
			@Override
			public void onSuccess() {
				// The upload reads the file FFmpeg wrote to outputVideoPath and starts only after
				// compression reports success.
				startUpload(outputVideoPath, callback);
			}

			@Override
			public void onFail(String reason) {
				if (callback != null) {
					callback.onError(reason);
				}
			}

			@Override
			public void onProgress(float progress) {
				if (callback != null) {
					callback.onCompressProgress(progress);
				}
			}

			@Override
			public void onStart() {

			}
		});
	}

	public static void startUpload(String videoPath, final DDCmpVideoSubmitCallback callback) {
		if (TextUtils.isEmpty(videoPath)) {
			callback.onError(DDApplication.getApp().getString(R.string.alsavo_string_385));
			return;
		}
		DDUploadRestEdit.get().uploadMedia(videoPath, new ObjectRCB<JSONArray>() {
			@Override
			public void onSuccess(JSONArray json) {
				// The server replies with an array, and its last entry is taken as the upload
				// result; an empty array, a null reply or a last entry that is not an object is
				// reported as an error.
				if (json != null && json.length() > 0) {
					JSONObject jsonObject = json.optJSONObject(json.length() - 1);
					if (jsonObject != null) {
						if (callback != null) {
							callback.onSuccess(jsonObject);
						}
						return;
					}
				}
				if (callback != null) {
					callback.onError(DDApplication.getApp().getString(R.string.alsavo_string_386));
				}
			}

			@Override
			public void onError(NetCode error) {
				if (callback != null) {
					callback.onError(error.msg);
				}
			}

			@Override
			public void onProgress(int sum, int progress) {
				if (callback != null) {
					// The division is done in double so integer operands are not truncated; for
					// example, 512 of 2048 gives 25.0.
					callback.onUploadProgress((float) (progress / (double) sum * 100));
				}
			}
		});
	}
}
