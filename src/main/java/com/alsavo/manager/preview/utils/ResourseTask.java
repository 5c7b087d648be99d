/*
 * A Task that downloads one resource URL to a local file with Retrofit and reports to its
 * TaskListener. start first resolves the target file, then completes at once if a usable copy
 * already exists, otherwise strips the URL's query string and enqueues a streaming GET. The
 * response body is written to disk on a separate thread, and completion is posted back to the main
 * thread. Result data and tags are not kept: getData and getTaskTag return null and setTaskTag
 * stores nothing.
 */
package com.alsavo.manager.preview.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.manager.preview.context.PreviewContext;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ResourseTask implements Task {
    private String resUrl, fileName, filePath;
    private Task.TaskListener listener;
    interface PreviewFileService {
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url String path);
    }

    public ResourseTask(String resUrl, String fileName) {
        this.resUrl = resUrl;
        this.fileName = fileName;
    }

    public ResourseTask(String resUrl, String fileName, String filePath) {
        this.resUrl = resUrl;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * Returns the URL as it stands; once start has run past the existing-file check, this is the
     * URL with its query string removed.
     */
    public String getTaskId() {
        return resUrl;
    }

    public void start() {
        File targetFile;
        if (!TextUtils.isEmpty(filePath)) {
            targetFile = DDStorageUtils.getFile(false, filePath, fileName);
        } else {
            // Without a filePath, only the last path segment of fileName is used inside the
            // preview resource directory: "img/icons/b.png" becomes "b.png".
            if (!TextUtils.isEmpty(fileName) && fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            }
            targetFile = PreviewConfigReader.getPreviewResFile(false, fileName);
        }
        final String savePath = targetFile.getAbsolutePath();
        if (targetFile.exists()) {
            // A file shorter than 10 bytes is treated as incomplete, deleted and fetched again; a
            // longer one completes the task synchronously, before start returns.
            if (targetFile.length() < 10) {
                targetFile.delete();
            } else {
                if (listener != null) {
                    listener.onComplete(ResourseTask.this);
                }
                return;
            }
        }
        resUrl = filterImageUrl(resUrl);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreviewContext.getClientApi())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        PreviewFileService fileService = retrofit.create(PreviewFileService.class);//创建服务
        Call<ResponseBody> responseCall = fileService.downloadFile(resUrl);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // onResponse is also called for HTTP error statuses, where body() is null; those
                // cases report onFailed with the response's status message.
                if (response != null && response.body() != null) {
                    Log.d("download file:", response.message() + "  length  " + response.body().contentLength() + "  type " + response.body().contentType());
                    // Retrofit calls back on the Android main thread, so the stream is written on
                    // its own thread; the task completes, on the main thread, once the file is written.
                    Thread downloadThread = new Thread() {
                        @Override
                        public void run() {
                            DDFileUtils.writeFile(savePath, response.body().byteStream());
                            DDUtil.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onComplete(ResourseTask.this);
                                    }
                                }
                            });
                        }
                    };
                    downloadThread.start();
                } else if (listener != null) {
                    listener.onFailed(ResourseTask.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    listener.onFailed(ResourseTask.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Cuts everything from the first "?" onward; null, empty or query-free URLs are returned
     * unchanged.
     */
    private static String filterImageUrl(String resNewUrl) {
        if (!TextUtils.isEmpty(resNewUrl) && resNewUrl.contains("?")) {
            resNewUrl = resNewUrl.substring(0, resNewUrl.indexOf("?"));
        }
        return resNewUrl;
    }

    @Override
    public void setListener(Task.TaskListener listener) {
        this.listener = listener;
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
}
