/*
 * Uploads a queue of local files one at a time, each as a multipart POST to one URL, and reports
 * each result through OnFileUpload. Call setCallBack before setFile, because setFile reports a
 * missing file through the callback. Each call of run takes one path from the deque and sends it
 * with the session token and any extra string params, signed by DDApiUtils. onComeplete parses the
 * reply and reports it, then calls run again until the deque is empty, when onFinish fires. The
 * deque, the current path and the HTTP client are shared by run and onComeplete.
 */
package com.zenbefen.android.main.util;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.utils.DDApiUtils;
import com.zenbefen.android.main.UserSharedPreference;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UploadTask extends Thread {
    private LinkedBlockingDeque<String> blockQueue;
    private HashMap<String, Object> params;
    private String current;
    private HttpClient httpClient;
    private String postUrl;
    private OnFileUpload callBack;

    public UploadTask(String url) {
        postUrl = url;
        blockQueue = new LinkedBlockingDeque<String>();
    }

    /**
     * Queues paths in list order. At the first path whose file does not exist it reports error -4
     * and stops, so later paths are dropped while earlier ones stay queued.
     */
    public void setFile(List<String> fileList) {
        for (String path : fileList) {
            File f = new File(path);
            if (f.exists()) {
                blockQueue.add(path);
            } else {
                if (callBack != null) {
                    NetCode ec = new NetCode(-4, "数据异常");
                    callBack.onError(ec);
                }
                break;
            }
        }
    }

    /**
     * run casts each value to String when it builds the request, so every value must be a String.
     */
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setCallBack(OnFileUpload callback) {
        this.callBack = callback;
    }

    @Override
    public void run() {
        try {
            // On an empty deque poll gives null, and new File(null) then throws. The catch block
            // reports -4 and calls onFinish.
            current = blockQueue.poll();
            // Each file gets a fresh client, and its connection manager is shut down once the
            // reply is read or the request fails.
            httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(postUrl);
            CustomMultipartEntity entity = new CustomMultipartEntity(new UploadCEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                }
            });
            entity.addPart("sessionid", new StringBody(UserSharedPreference.getSp().getToken()));
            entity.addPart("file", new FileBody(new File(current)));
            if (params != null) {
                for (String key : params.keySet()) {
                    entity.addPart(key, new StringBody((String) params.get(key), Charset.forName("UTF-8")));
                }
            }
            entity.getContentLength();
            // The request is signed from the URL and the entity before the entity is attached to
            // the post.
            DDApiUtils.signPostFileRequest(post, postUrl, entity);
            post.setEntity(entity);
            HttpContext httpContext = new BasicHttpContext();
            HttpResponse response = httpClient.execute(post, httpContext);
            String responseString = EntityUtils.toString(response.getEntity());

            httpClient.getConnectionManager().shutdown();

            // onComeplete calls run again for the next path, so the whole queue is handled by
            // nested calls on the thread that runs this method.
            onComeplete(current, responseString);
        } catch (Exception e) {
            e.printStackTrace();
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (callBack != null) {
                callBack.onError(new NetCode(-4, "数据异常"));
            }
            if (blockQueue.size() == 0) {
                if (callBack != null) {
                    callBack.onFinish();
                }
            } else {
                run();
            }
        }
    }

    /**
     * error_code 0 passes the current path and result to onSuccess; any other code reports -3. In
     * both cases the next file follows, or onFinish when the deque is empty. A reply that cannot
     * be parsed reports -4 and continues the same way.
     */
    private void onComeplete(String path, String respose) {
        try {
            Response result = new Response(respose);
            if (result.error_code == 0) {
                if (callBack != null) {
                    callBack.onSuccess(current, result.result);
                }
            } else {
                if (callBack != null) {
                    NetCode ec = new NetCode(-3, "请求失败(0x1)");
                    callBack.onError(ec);
                }
            }

            if (blockQueue.size() == 0) {
                if (callBack != null) {
                    callBack.onFinish();
                }
            } else {
                run();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(new NetCode(-4, "数据异常"));
            }
            if (blockQueue.size() == 0) {
                if (callBack != null) {
                    callBack.onFinish();
                }
            } else {
                run();
            }
        }
    }

    /**
     * onError can fire once per failed file in one batch. onSuccess receives the path that was
     * just sent.
     */
    public interface OnFileUpload {
        void onError(NetCode netCode);

        void onSuccess(String path, String result);

        void onFinish();
    }
}
