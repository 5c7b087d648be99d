/*
 * Uploads a queue of local files one at a time as multipart requests carrying the token from
 * PublishContext. run sends the head of the queue, and the response callback calls onComplete.
 * onComplete reports the result and calls run again for the next path; once the queue is empty it
 * calls onFinish. Only the first upload starts on this thread; later ones start from the Retrofit
 * callback. Set the callback before calling setFile so that errors found there reach it.
 */
package com.alsavo.manager.publish.utils;

import android.util.Log;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.manager.publish.context.PublishApiHolder;
import com.alsavo.manager.publish.context.PublishContext;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadTask extends Thread {

	private LinkedBlockingDeque<String> blockQueue = new LinkedBlockingDeque<String>();
	private OnFileUpload callBack;
	private String current;

	public void setFile(List<String> path) {
		// Paths are checked in order. The first missing file reports error -4 and stops the loop,
		// so paths after it are not queued, while earlier ones stay queued.
		for (String string : path) {
			File f = new File(string);
			if (f.exists()) {
				blockQueue.add(string);
			} else {
				if (callBack != null) {
					NetCode e = new NetCode(-4, "数据异常");
					callBack.onError(e);
				}
				break;
			}
		}
	}

	public void setCallBack(OnFileUpload callBack) {
		this.callBack = callBack;
	}

	@Override
	public void run() {
		try {
			// poll returns null on an empty queue; new File(null) then throws, and the catch
			// reports error -4.
			current = blockQueue.poll();
			File file = new File(current);
			RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
			// The form field is "file", and the file name sent is the full local path.
			MultipartBody.Part body = MultipartBody.Part.createFormData("file", current, requestFile);
			RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), PublishContext.getToken());
			PublishApiHolder.get().uploadImages(token, body).enqueue(new Callback<String>() {

				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					Log.v("UploadTask", "success");
					onComplete(response.body());
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					// A network failure reports -3 and neither continues the queue nor calls
					// onFinish.
					Log.e("UploadTask error:", t.getMessage());
					if (callBack != null) {
						callBack.onError(new NetCode(-3, t.getMessage()));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onError(new NetCode(-4, "数据异常"));
			}
		}
	}

	private void onComplete(String o) {
		try {
			com.alsavo.base.http.v2.res.Response response = new com.alsavo.base.http.v2.res.Response(o);
			// An error_code of 0 means success, and the result goes to onSuccess together with the
			// path just sent.
			if (response.error_code == 0) {
				if (callBack != null) {
					callBack.onSuccess(current, response.result);
				}
			} else if (callBack != null) {
				callBack.onError(new NetCode(-3, "请求失败(0x1)"));
			}
			// The queue is checked after the result is reported, so onFinish follows the last
			// file's result.
			if (blockQueue.size() == 0) {
				if (callBack != null) {
					callBack.onFinish();
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				callBack.onError(new NetCode(-4, "数据异常"));
			}
			// A response that cannot be parsed still lets the queue continue with the next file.
			if (blockQueue.size() == 0) {
				if (callBack != null) {
					callBack.onFinish();
				}
				return;
			}
		}
		// 继续上传队列中的下一个文件
		run();
	}

	public interface OnFileUpload {
		void onError(NetCode e);

		void onSuccess(String path, String res);

		void onFinish();
	}
}
