/*
 * A GET request whose body is saved to dir/fileName. parseNetworkResponse writes the bytes and
 * yields the File, and deliverResponse hands it to the listener. Meanwhile, onBodyProgress turns
 * byte counts into percent values posted on the main thread.
 */
package com.alsavo.base.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.base.http.v2.volley.NetworkResponse;
import com.alsavo.base.http.v2.volley.ParseError;
import com.alsavo.base.http.v2.volley.Request;
import com.alsavo.base.http.v2.volley.Response;
import com.alsavo.base.utils.DDFileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;

/** Downloads the URL into dir/fileName, reporting progress in percent on the main thread. */
public class FileRequest extends Request<File> {

	private final Response.Listener<File> mListener;
	private final DDRequestProgressListener mProgressListener;
	private final File mFile;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mLastPercent = -1;

	public FileRequest(String url, Response.Listener<File> listener, DDRequestProgressListener progressListener,
			String dir, String fileName, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mProgressListener = progressListener;
		mFile = new File(dir, fileName);
	}

	@Override
	public void onBodyProgress(long read, long total) {
		// Without a listener or a known positive total there is nothing to report. A zero total
		// would also divide by zero.
		if (mProgressListener == null || total <= 0) {
			return;
		}
		// Uses long arithmetic; for example, 512 of 2048 bytes gives 25. Only a change of percent
		// is posted, so there are at most 101 posts, and the -1 start makes the first value always
		// post.
		final int percent = (int) (read * 100 / total);
		if (percent != mLastPercent) {
			mLastPercent = percent;
			mHandler.post(new Runnable() {
				public void run() {
					mProgressListener.progress(percent);
				}
			});
		}
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		if (!DDFileUtils.writeFile(mFile.getAbsolutePath(), new ByteArrayInputStream(response.data))) {
			// A failed write becomes a ParseError instead of a File.
			return Response.error(new ParseError("cannot write " + mFile));
		}
		return Response.success(mFile, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(File response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
