/*
 * Downloads one resource URL into a local preview file and reports the outcome to a TaskListener.
 * start() takes the local file name from the last path segment of fileName, deletes a file under
 * 10 bytes, encodes the URL and hands it to DDHttp.download. Cancellation and success both report
 * completion, while an error reports failure with the code string. A listener set after the
 * download ends gets no callback.
 */
package com.zenbefen.android.preview.utils;

import android.text.TextUtils;

import com.alsavo.base.android.volley.DownloadCallBack;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.NetCode;
import com.zenbefen.android.main.util.Task;

import java.io.File;
import java.net.URLEncoder;

public class ResourseTask implements Task {
    private String resUrl;
    private String fileName;
    private TaskListener listener;

    public ResourseTask(String resUrl, String fileName) {
        this.resUrl = resUrl;
        this.fileName = fileName;
    }

    @Override
    public String getTaskId() {
        // The URL doubles as the task id, so two tasks for the same URL share an id. Once start()
        // runs the field holds the encoded URL, so the id changes.
        return resUrl;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setTaskTag(Object tag) {
    }

    @Override
    public Object getTaskTag() {
        return null;
    }

    @Override
    public void start() {
        String resName = fileName;
        // Keeps only the text after the last '/', e.g. "img/a/b.png" gives "b.png". A name that is
        // empty or has no '/' is used as is.
        if (!TextUtils.isEmpty(fileName) && fileName.contains("/")) {
            resName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
        }
        File resFile = PreviewConfigUtil.getPreviewResFile(false, resName);

        // A file shorter than 10 bytes is deleted before the download writes to it. A file that
        // doesn't exist has length 0 and also takes this branch.
        if (resFile.length() < 10) {
            resFile.delete();
        }
        // The whole URL is encoded, then ':', '/' and '?' are restored so the scheme, path and
        // query separators stay intact, spaces become "%20" and existing escapes are kept. Each
        // call to start() encodes the field again.
        resUrl = URLEncoder.encode(resUrl);
        resUrl = resUrl.replace("%3A", ":");
        resUrl = resUrl.replace("%2F", "/");
        resUrl = resUrl.replace("%3F", "?");
        resUrl = resUrl.replace("+", "%20");
        resUrl = resUrl.replace("%25", "%");
        resUrl = PreviewConfigUtil.filterImageUrl(resUrl);
        DDHttp.download(resUrl, resUrl, resFile, new DownloadCallBack<File>() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void onCancel() {
                // Cancellation is reported through onComplete, the same callback as a successful
                // download, not through onFailed.
                if (listener != null) {
                    listener.onComplete(ResourseTask.this);
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (listener != null) {
                    listener.onFailed(ResourseTask.this, netCode.codeStr);
                }
            }

            @Override
            public void getData(File data) {
                if (listener != null) {
                    listener.onComplete(ResourseTask.this);
                }
            }
        });
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
