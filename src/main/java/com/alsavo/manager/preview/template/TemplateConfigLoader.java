/*
 * Gets a template package for a goods id, view and version, and passes the callback the name of
 * the directory it was unpacked into. getPreviewTplConfig first asks isTplExist, which uses the
 * database record either to reuse an intact unpacked folder or to extract the kept zip again. Only
 * if neither is possible does it fetch a download URL from the API. The package is then downloaded
 * in download, written to disk and extracted in writeResponseBodyToDisk, and recorded in the
 * database. The request keys wait in static fields between the request and that final record. A
 * null callback is never called, and failures pass a message instead of an id.
 */
package com.alsavo.manager.preview.template;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.manager.preview.bean.TemplateConfigBean;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.context.PreviewApiHolder;
import com.alsavo.manager.preview.utils.DatabaseUtils;
import com.alsavo.manager.preview.utils.ZipExtractorTask;
import com.alsavo.network.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;

public class TemplateConfigLoader {
    private static final String TAG = "TemplateConfigLoader";

    /**
     * Set only on the network path and read only in the extraction success handler, to fill the
     * database record; a cache hit leaves them untouched.
     */
    private static String goodsId, view, version;

    public static void getPreviewTplConfig(String goodsId, String view, String version, final ILoadFinish callback) {
        // A true result means isTplExist has already taken charge of the callback, so nothing more
        // must be done here.
        if(isTplExist(goodsId, view, version, callback)){
            return;
        }

        TemplateConfigLoader.goodsId = goodsId;
        TemplateConfigLoader.view = view;
        TemplateConfigLoader.version = version;

        // The host comes from a system property with a built-in default, and the goods id is
        // appended to the fixed path, giving one endpoint per goods id.
        String api_url = System.getProperty(DDConstants.API_HOST_PROPERTY, "http://api-v3d.template-service.example/") + "api/v3/template-preview/";
        String fullApiUrl = api_url + goodsId;

        PreviewApiHolder.get().getTplConfig(fullApiUrl)
                .compose(RxUtil.<String>scheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String response) throws Exception {
                        Response rsp = new Response(response);
                        if (rsp.ok()) {
                            // The "url" key of the result holds the package URL. An empty value is
                            // rejected in download with a failure callback.
                            String downloadUrl = DDJsonUtils.parseJsonBykey(rsp.result, "url");
                            download(downloadUrl, callback);
                        } else {
                            if (callback != null) {
                                callback.onLoadFinish(false, rsp.error_message);
                            }
                        }
                    }
                }, new ErrorRspConsumer() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onLoadFinish(false, throwable.getMessage());
                        }
                    }
                });
    }

    private static void download(String downloadUrl, final ILoadFinish callback) {
        if(TextUtils.isEmpty(downloadUrl)){
            if (callback != null) {
                callback.onLoadFinish(false, "url异常");
            }
            return;
        }
        // The text after the last slash becomes the file name, so ".../pkgs/abc.zip" gives
        // "abc.zip".
        final String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        PreviewApiHolder.get().download(downloadUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    MLog.logE(TAG, "download(), server contacted and has file");
                    writeResponseBodyToDisk(response.body(), fileName, callback);
                } else {
                    MLog.logE(TAG, "download(), onResponse: server contact failed");
                    if (callback != null){
                        callback.onLoadFinish(false, response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MLog.logE(TAG, "download(), onFailure : " + t.getMessage());
                if (callback != null){
                    callback.onLoadFinish(false, "网络异常");
                }
            }
        });
    }

    private static void writeResponseBodyToDisk(final ResponseBody body, final String fileName, final ILoadFinish callback) {
        // A dot is required because tplId is cut before the last dot; a name without one would
        // make that substring call throw.
        if(body == null || TextUtils.isEmpty(fileName) || fileName.lastIndexOf(".") == -1){
            MLog.logE(TAG, "writeResponseBodyToDisk(), body == null || fileName empty || lastIndexOf(.) == -1");
            if(callback != null) {
                callback.onLoadFinish(false, "body == null || fileName empty || lastIndexOf(.) == -1");
            }
            return;
        }

        final String downloadPath = TemplateConfigUtil.getTplDownloadPath();
        final String rootPath = TemplateConfigUtil.getTplRootPath();

        // "abc.zip" gives tplId "abc", the package is unpacked into rootPath/abc, and "abc" is the
        // id returned on success. This matches the last path segment that the cache path in
        // isTplExist returns.
        final String tplId = fileName.substring(0, fileName.lastIndexOf("."));
        final File zipFile = DDStorageUtils.getFile(false, downloadPath, fileName);
        final File unZipPath = DDStorageUtils.getFile(false, rootPath, tplId);
        if(zipFile == null || unZipPath == null){
            if(callback != null) {
                callback.onLoadFinish(false, "zipFilePath == null || unZipPath == null");
            }
            return;
        }
        // 写缓存文件
        new AsyncTask<Void, Long, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                DDFileUtils.writeFile(zipFile.getAbsolutePath(), body.byteStream());
                return zipFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String zipFilePath) {
                unZip(zipFile.getAbsolutePath(), unZipPath.getAbsolutePath(), new ZipExtractorTask.OnTaskListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // The extractor's result is treated as a list of file paths and stored as
                        // JSON, so isTplExist can check each file later.
                        String fileList = DDJsonUtils.toJson((List)result);
                        // 解压缩成功，写入数据库
                        TemplateConfigBean bean = new TemplateConfigBean();
                        bean.setGoodsId(goodsId);
                        bean.setView(view);
                        bean.setVersion(version);
                        bean.setZipFile(zipFile.getAbsolutePath());
                        bean.setUnZipPath(unZipPath.getAbsolutePath());
                        bean.setFiles(fileList);
                        // The record is saved before the callback, so the next request with the
                        // same keys can be served from disk.
                        DatabaseUtils.addTemplateConfig(bean);

                        if(callback != null) {
                            callback.onLoadFinish(true, tplId);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        if(callback != null){
                            callback.onLoadFinish(false, msg);
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Returns true when it has called or will call the callback. That happens when every recorded
     * file exists (immediate success), or when files or the folder are missing, or the list is
     * unreadable, and the zip is still kept (extracted again). False means the callback was not
     * touched and the caller must download.
     */
    public static boolean isTplExist(String goodsId, String view, String version, ILoadFinish callback){
        TemplateConfigBean bean = DatabaseUtils.getTemplateConfig(goodsId, view, version);
        MLog.logE(TAG, "isTplExist(), bean : " + bean);
        boolean isFullExist = false;
        if(bean != null){
            MLog.logE(TAG, "isTplExist(), isUnZipFileExist : " + bean.isUnZipFileExist());
            if(bean.isUnZipFileExist()){//解压缩文件(含所有文件)存在
                String fileStrs = bean.getFiles();
                MLog.logE(TAG, "isTplExist(), getFiles : " + bean.getFiles());
                try {
                    JSONArray jsonArray = new JSONArray(fileStrs);
                    for(int i = 0; i < jsonArray.length(); i ++){
                        String str = jsonArray.getString(i);
                        File file = new File(str);
                        // The first missing file ends the check; the result then depends only on
                        // whether the zip can be extracted again.
                        if(file == null || !file.exists()){
                            MLog.logE(TAG, "isTplExist(), getFiles unexist: " + file);

                            //文件不完整
                            MLog.logE(TAG, "isTplExist(), isZipFileExist : " + bean.isZipFileExist());
                            if(bean.isZipFileExist()) {
                                unZip2(bean.getZipFile(), bean.getUnZipPath(), callback);
                                isFullExist = true;
                            }
                            return isFullExist;
                        }
                    }
                    isFullExist = true;
                    MLog.logE(TAG, "isTplExist(), 文件完整 GoodsId : " + bean.getGoodsId());
                    if(callback != null) {
                        String unzipPath = bean.getUnZipPath();
                        // The id is the last path segment, so ".../root/abc" gives "abc", the same
                        // id a fresh download reports.
                        callback.onLoadFinish(true, unzipPath.substring(unzipPath.lastIndexOf(File.separator) + 1, unzipPath.length()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //异常情况
                    if(bean.isZipFileExist()) {
                        unZip2(bean.getZipFile(), bean.getUnZipPath(), callback);
                        isFullExist = true;
                    }
                }

            } else {
                MLog.logE(TAG, "isTplExist(), isZipFileExist : " + bean.isZipFileExist());
                if(bean.isZipFileExist()) {
                    unZip2(bean.getZipFile(), bean.getUnZipPath(), callback);
                    isFullExist = true;
                }
            }
        }

        return isFullExist;
    }

    /**
     * Unlike the download path, success here writes no database record; the id comes from the
     * unpack path, as in isTplExist.
     */
    private static void unZip2(String zipFilePath, final String unZipPath, final ILoadFinish callback) {
        unZip(zipFilePath, unZipPath, new ZipExtractorTask.OnTaskListener() {
            @Override
            public void onSuccess(Object result) {
                if(callback != null){
                    String unZipPathId = unZipPath.substring(unZipPath.lastIndexOf(File.separator) + 1, unZipPath.length());
                    callback.onLoadFinish(true, unZipPathId);
                }
            }

            @Override
            public void onFailed(String msg) {
                if(callback != null){
                    callback.onLoadFinish(false, msg);
                }
            }
        });
    }

    /**
     * Starts the extraction task and returns at once; the listener is called later with the result
     * or a failure message.
     */
    public static void unZip(String zipFilePath , String unZipPath , ZipExtractorTask.OnTaskListener listener) {
        ZipExtractorTask task = new ZipExtractorTask(zipFilePath, unZipPath, listener);
        task.execute();
    }

}
