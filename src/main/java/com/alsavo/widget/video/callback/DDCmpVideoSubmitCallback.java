package com.alsavo.widget.video.callback;

import org.json.JSONObject;

/**
 * Progress and outcome of submitting a video: compressing, uploading, then the uploaded video's
 * description, or the reason it failed.
 */
public interface DDCmpVideoSubmitCallback {
	void onCompressProgress(float progress);

	void onUploadProgress(float progress);

	void onSuccess(JSONObject result);

	void onError(String errorInfo);
}
