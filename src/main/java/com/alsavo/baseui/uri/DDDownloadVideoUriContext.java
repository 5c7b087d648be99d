/*
 * Handles a URI route that downloads the video named by its "path" query parameter and reports the
 * outcome. Unlike the image route, video receives the whole DDContext and reads its mContext at
 * each use. After a successful download it has the media scanner index the file, shows a toast,
 * passes the file path to the callback and records a "download_video" event.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDDownloadUtils;
import com.alsavo.baseui.utils.DDEventUpdateUtils;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.io.File;

/**
 * 参数：path 视频URL
 */
public class DDDownloadVideoUriContext implements DDUriContext {
    private static final String KEY_PATH = "path";

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object object) {
        // Returns null; the result is delivered only through the callback.
        video(context, uri, callback, object);
        return null;
    }

    public void video(final DDContext context, Uri uri, final DDUriCallback callback, Object object) {
        // A missing query, or a query without path, shows the alsavo_string_218 toast and returns
        // before any download starts; the callback is not called.
        if (uri == null || TextUtils.isEmpty(uri.getQuery())) {
            DDToast.showToast(context.mContext, context.mContext.getString(R.string.alsavo_string_218));
            return;
        }
        String path = uri.getQueryParameter(KEY_PATH);
        if (TextUtils.isEmpty(path)) {
            DDToast.showToast(context.mContext, context.mContext.getString(R.string.alsavo_string_218));
            return;
        }
        DDDownloadUtils.getInstance().downloadVideo(context.mContext, path, new DDDownloadUtils.DDDownloadCallBack() {
            @Override
            public void onSuccess(String filePath) {
                scanFileAsync(context.mContext, filePath);
                if (context != null) {
                    // The success toast shows alsavo_string_217, then alsavo_string_210 formatted
                    // with the file path on a second line.
                    DDToast.showToast(context.mContext, context.mContext.getString(R.string.alsavo_string_217)
                            + "\n" + context.mContext.getString(R.string.alsavo_string_210, filePath));
                }
                if (callback != null) {
                    callback.success(filePath);
                }
                DDEventUpdateUtils.updateEvent("download_video");
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    // The error text is wrapped in a DDException for the callback and shown as it
                    // is in the toast.
                    callback.error(new DDException(error));
                }
                if (context.mContext != null) {
                    DDToast.showToast(context.mContext, error);
                }
            }
        });
    }

    // 通知媒体库扫描文件
    public void scanFileAsync(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }
}
