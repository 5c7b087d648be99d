/*
 * Uploads local image, audio and video files to object storage one at a time and reports their
 * remote descriptions as a JSON array. An upload entry point picks a module directory and calls
 * uploadImages. That method builds a TaskExecutor, queues an UploadObject for each existing file,
 * then fetches a token and starts the queue. Each finished upload records the file's name and key
 * in the maps shared by the single instance, posts progress to the main thread and starts the next
 * file. After the last file, parseResult goes to onSuccess. Each remote key is the module
 * directory, a year/month path and a timestamp-plus-random file name.
 */
package com.alsavo.baseui.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.qiniu.android.http.ResponseInfo;
import com.alsavo.base.qiniu.android.storage.UpCancellationSignal;
import com.alsavo.base.qiniu.android.storage.UpCompletionHandler;
import com.alsavo.base.qiniu.android.storage.UpProgressHandler;
import com.alsavo.base.qiniu.android.storage.UploadManager;
import com.alsavo.base.qiniu.android.storage.UploadOptions;
import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.utils.DDMediaJudger;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.bean.DDMediaBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained only through get(), so every task shares the tags and objectNames maps of one instance.
 */
public class DDUploadRest {
    /**
     * Each module value ends with "/" so getDir can join it with the other segments, e.g.
     * "clientapi/" + "image/" + "file/" gives "clientapi/image/file/".
     */
    public static final String MODULE_IMAGE = "image/";
    private static final String MODULE_MEDIA = "media/";
    private static final String MODULE_COMMENT = "comment/";
    private static final String MODULE_COVER = "cover/";
    private static final String MODULE_CONTRIBUTE = "contribute/";
    private static final String MODULE_AVATAR = "avatar/";
    private static final String MODULE_USERINFO = "profile/";

    /** Host of the uploaded files: the setting alsavo.api.host when given, else the storage host. */
    private static final String UPLOAD_HOST = System.getProperty("alsavo.api.host", "http://img.upload.example/");
    private static final String UPLOAD_PREFIX = "clientapi/";
    private static final String UPLOAD_DIR = "file/";
    /**
     * Format pattern whose single %s is filled with the app's package name in
     * getChildeComponentIndexPicPath.
     */
    private static final String MEDIA_COMPONENT_FILE_CACHE_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/%s/cache/image/";
    /**
     * Maps a local file path to the object name it was uploaded under. It is shared by every task
     * of the single instance, so a path stored before under the same location reuses its name and
     * is not sent again.
     */
    private Map<String, String> tags = new HashMap<String, String>();
    /** Maps a local file path to the full remote key it was last stored under. */
    private Map<String, String> objectNames = new HashMap<String, String>();
    /**
     * Created on the first get() call and reused after that.
     */
    static DDUploadRest mDDUploadRest;

    public static DDUploadRest get() {
        if (mDDUploadRest == null) {
            mDDUploadRest = new DDUploadRest();
        }
        return mDDUploadRest;
    }

    private DDUploadRest() {
    }

    /**
     * Rebuilds the key this upload would get under its freshly built location with the given file
     * name. start compares it with the key stored in objectNames, so a stored name is reused only
     * while the dir and year/month path still match; an image first sent in an earlier month gets
     * a new path and is sent again. Other object types give null, which matches no stored key.
     */
    private String getReusedObjectName(UploadObject upload, String fileName) {
        if (upload.object instanceof DDImage) {
            DDImage image = (DDImage) upload.object;
            return image.dir + image.filepath + fileName;
        }
        if (upload.object instanceof DDMediaBean) {
            return ((DDMediaBean) upload.object).m3u8 + fileName;
        }
        return null;
    }

    /**
     * Each entry point only chooses the module directory; single paths are wrapped into a
     * one-element list.
     */
    public <T> TaskExecutor uploadCommentImages(List<String> filePaths, ObjectRCB<JSONArray> orcb) {
        return uploadImages(filePaths, MODULE_COMMENT, orcb);
    }

    public <T> TaskExecutor uploadUserCover(String filePaths, ObjectRCB<JSONArray> orcb) {
        List<String> list = new ArrayList<String>();
        list.add(filePaths);
        return uploadImages(list, MODULE_COVER, orcb);
    }

    public <T> TaskExecutor uploadContributeImages(List<String> filePaths,
            ObjectRCB<JSONArray> orcb) {
        return uploadImages(filePaths, MODULE_CONTRIBUTE, orcb);
    }

    public <T> TaskExecutor uploadAvatarImage(String filePaths, ObjectRCB<JSONArray> orcb) {
        List<String> list = new ArrayList<String>();
        list.add(filePaths);
        return uploadImages(list, MODULE_AVATAR, orcb);
    }

    public <T> TaskExecutor uploadUserImage(String filePaths, ObjectRCB<JSONArray> orcb) {
        List<String> list = new ArrayList<String>();
        list.add(filePaths);
        return uploadImages(list, MODULE_USERINFO, orcb);
    }

    public <T> TaskExecutor uploadImage(String filePaths, ObjectRCB<JSONArray> orcb) {
        List<String> list = new ArrayList<String>();
        list.add(filePaths);
        return uploadImages(list, MODULE_IMAGE, orcb);
    }

    /**
     * Audio and video go through uploadImages too, because getObject picks the descriptor by file
     * type, not by module.
     */
    public <T> TaskExecutor uploadMedia(String filePaths, ObjectRCB<JSONArray> orcb) {
        List<String> list = new ArrayList<String>();
        list.add(filePaths);
        return uploadImages(list, MODULE_MEDIA, orcb);
    }

    public <T> TaskExecutor uploadMedias(List<String> filePaths, ObjectRCB<JSONArray> orcb) {
        return uploadImages(filePaths, MODULE_MEDIA, orcb);
    }

    /**
     * Files are checked and queued before the token is requested. If setFiles rejected them, the
     * token is still fetched, but start then finds an empty queue and returns without any
     * callback. The returned task can be stopped through setCancelled.
     */
    public <T> TaskExecutor uploadImages(final List<String> filePaths, final String module,
            final ObjectRCB<JSONArray> orcb) {
        final TaskExecutor task = new TaskExecutor();
        task.setObjectRCB(orcb);
        task.setFiles(module, filePaths);
        getUploadToken(new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // A missing "uptoken" key, an empty token or a JSONException all fall through to
                // the same -1 error below.
                if (object != null && object.has("uptoken")) {
                    try {
                        String token = object.getString("uptoken");
                        if (!TextUtils.isEmpty(token)) {
                            // return skips the error report that follows.
                            task.start(token);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (orcb != null) {
                    orcb.onError(new NetCode(-1, DDApplication.getApp().getString(
                            R.string.alsavo_string_269)));
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (orcb != null) {
                    orcb.onError(netCode);
                }
            }
        });
        return task;
    }

    /**
     * 获取上传token
     * 
     * @param rcb
     */
    public static <T> void getUploadToken(ObjectRCB<T> rcb) {
        // The response is expected to carry the token in its "uptoken" field, as uploadImages
        // reads it.
        DDRest.GET("alsavo_qiniu_token/", rcb);
    }

    /**
     * Example: module "avatar/" gives "clientapi/avatar/file/"; a null or empty module gives
     * "clientapi/file/".
     */
    public static String getDir(String module) {
        StringBuffer dir = new StringBuffer();
        dir.append(UPLOAD_PREFIX);
        if (!TextUtils.isEmpty(module)) {
            dir.append(module);
        }
        dir.append(UPLOAD_DIR);
        return dir.toString();
    }

    /**
     * filename stays unset here and is filled later by UploadObject.setFileName. Width and height
     * come from a bounds-only decode of the local file.
     */
    public DDImage getImage(String module, String filePath) {
        DDImage image = new DDImage();
        image.host = UPLOAD_HOST;
        image.dir = getDir(module);
        image.filepath = getObjectPath();
        image.source = "qiniu";
        int[] size = getImageSize(filePath, new int[2]);
        image.width = size[0];
        image.height = size[1];
        return image;
    }

    public DDMediaBean getMedia(String module, String filePath) {
        DDMediaBean media = MediaBeanHelper.assembleMediaBean(module, filePath);
        media.m3u8 = getDir(module) + getObjectPath();
        return media;
    }

    /**
     * Each of the length characters is, with equal chance, a lowercase letter (97 plus 0..25, 'a'
     * to 'z') or a digit 0..9, e.g. length 4 can give "a7kq".
     */
    public static String getRandomCharAndNumr(int length) {
        String fileNamePart = "";
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            boolean b = rand.nextBoolean();
            if (b) { // 字符
                fileNamePart += (char) (rand.nextInt(26) + 97);
            } else { // 数字
                fileNamePart += String.valueOf(rand.nextInt(10));
            }
        }
        return fileNamePart;
    }

    /**
     * Takes the text from the last dot of the file name only, so directory dots are ignored:
     * "/sd/a.b/photo.jpg" gives ".jpg", "photo" gives ".png", "photo." gives ".".
     */
    public static String getImageExtName(String imagePath) {
        String imageName = new File(imagePath).getName();
        int index = imageName.lastIndexOf(".");
        if (index >= 0) {
            return imageName.substring(index);
        }
        return ".png";
    }

    public static int[] getImageSize(String filePath, int[] outSizeArr) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read into options; no pixel bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        outSizeArr[0] = options.outWidth;
        outSizeArr[1] = options.outHeight;
        return outSizeArr;
    }

    private static class MediaBeanHelper {
        /**
         * Creates an empty .png file with a generated name inside the package's cache folder.
         * createNewFile does not make missing parent folders; any IOException makes the method
         * return null.
         */
        public static String getChildeComponentIndexPicPath() {
            StringBuilder indexPicPath = new StringBuilder();
            try {
                indexPicPath
                .append(String.format(MEDIA_COMPONENT_FILE_CACHE_PATH,
                        DDApplication.getAppPackageName()))
                        .append(getObjectName(".png"));
                File indexPicFile = new File(indexPicPath.toString());
                indexPicFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return indexPicPath.toString();
        }

        /**
         * Metadata failures are caught, so the bean always gets fallbacks: the title becomes the
         * text after the last "/" of the path, e.g. "/sdcard/v/clip.mp4" gives "clip.mp4", and the
         * author becomes a string resource. The cover is built with false, giving an empty
         * placeholder.
         */
        public static DDMediaBean assembleMediaBean(String module, String path) {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            DDMediaBean mediaBean = new DDMediaBean();
            try {
                metadataRetriever.setDataSource(path);
                mediaBean.duration = metadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                mediaBean.author = metadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                mediaBean.title = metadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // m3u8 holds the local path for now; the title fallback below reads it, and getMedia
            // overwrites it afterwards.
            mediaBean.m3u8 = path;
            mediaBean.indexpic = assembleMediaIndexPic(path, module, false);
            if (TextUtils.isEmpty(mediaBean.title)) {
                mediaBean.title = mediaBean.m3u8.substring(mediaBean.m3u8.lastIndexOf("/") + 1);
            }
            if (TextUtils.isEmpty(mediaBean.author)) {
                mediaBean.author = DDApplication.getApp().getString(R.string.alsavo_string_184);
            }
            // release sits in its own try, so a failure there still returns the bean.
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mediaBean;
        }

        /**
         * With false it returns an all-empty image whose empty filename makes checkObjectComponent
         * and parseResult treat the media as having no cover. With true it sets a remote location,
         * creates a cache file, writes a video frame or the audio's embedded picture into it, and
         * reads the picture's size.
         */
        private static DDImage assembleMediaIndexPic(String mediaPath,
                String module, boolean uploadComponentIndexPic) {
            DDImage indexPicObj = new DDImage();
            if (uploadComponentIndexPic) {
                indexPicObj.host = UPLOAD_HOST;
                indexPicObj.dir = getDir(module);
                indexPicObj.filepath = getObjectPath();
                indexPicObj.source = "qiniu";
            } else {
                indexPicObj.host = "";
                indexPicObj.dir = "";
                indexPicObj.filename = "";
                indexPicObj.filepath = "";
                indexPicObj.source = "";
                indexPicObj.width = 0;
                indexPicObj.height = 0;
                return indexPicObj;
            }

            String indexPicPath = getChildeComponentIndexPicPath();
            indexPicObj.filename = indexPicPath;
            try {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                if (new File(mediaPath).isFile()) {
                    metadataRetriever.setDataSource(mediaPath);
                    if (DDMediaJudger.isVideoFile(mediaPath)) {
                        // A negative time lets the retriever return any frame it considers
                        // representative.
                        Bitmap bitmap = metadataRetriever.getFrameAtTime(-1);
                        if (bitmap != null) {
                            DDBitmapUtils.saveBitmap(bitmap, indexPicPath);
                        }
                    } else if (DDMediaJudger.isAudioFile(mediaPath)) {
                        byte[] data = metadataRetriever.getEmbeddedPicture();
                        if (data.length > 0) {
                            File picFile = new File(indexPicPath);
                            // 创建父类
                            File picFileFolder = new File(indexPicPath.substring(0, indexPicPath.lastIndexOf("/")));
                            if (!picFileFolder.exists()) {
                                picFileFolder.mkdirs();
                            }
                            picFile.createNewFile();
                            DDFileUtils.writeFile(picFile.getPath(), new ByteArrayInputStream(data));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The size is read even when no picture was written to the file.
            int[] size = getImageSize(indexPicPath, new int[2]);
            indexPicObj.width = size[0];
            indexPicObj.height = size[1];
            return indexPicObj;
        }
    }

    /**
     * Unrecognized file types give null. UploadObject keeps that null, and its getObjectName then
     * returns a fixed string.
     */
    public <T> T getObject(String module, String filePath) {
        if (DDMediaJudger.isImageFile(filePath)) {
            return (T) getImage(module, filePath);
        } else if (DDMediaJudger.isAudioFile(filePath)
                || DDMediaJudger.isVideoFile(filePath)) {
            return (T) getMedia(module, filePath);
        }
        return null;
    }

    /**
     * Example: 17 timestamp digits from the pattern, then four random characters such as "k3a9",
     * then the extension such as ".jpg".
     */
    public static String getObjectName(String filePath) {
        StringBuffer objectName = new StringBuffer();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        objectName.append(formatter.format(new Date()));
        objectName.append(getRandomCharAndNumr(4));
        objectName.append(getObjectExtName(filePath));
        return objectName.toString();
    }

    /**
     * Year and month of the current time with a trailing "/", so an object's location is fixed
     * when its UploadObject is built.
     */
    public static String getObjectPath() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/", Locale.getDefault());
        return formatter.format(new Date());
    }

    public static String getObjectExtName(String filePath) {
        return getImageExtName(filePath);
    }

    /**
     * Pairs a local path and its size with the descriptor from getObject; the descriptor's fields
     * make up the remote key.
     */
    public class UploadObject<T> {
        String filePath;
        T object;
        long total;
        String fileName;

        public UploadObject(String module, String path) {
            object = getObject(module, path);
            filePath = path;
            // File length in bytes, 0 if the file is missing; added to the task's offset when the
            // upload finishes.
            total = new File(path).length();
        }

        /**
         * For an image the key is dir + filepath + filename; for media it is m3u8, which
         * setFileName has already extended with the name.
         */
        public String getObjectName() {
            StringBuffer filePath = new StringBuffer();
            if (object instanceof DDImage) {
                return filePath.append(((DDImage) object).dir)
                        .append(((DDImage) object).filepath)
                        .append(((DDImage) object).filename).toString();
            }
            if (object instanceof DDMediaBean) {
                return ((DDMediaBean) object).m3u8;
            }
            return "位置文件的绝对路径";
        }

        /**
         * For media the name is appended only when m3u8 does not already contain it, so a second
         * call with the same name does not double it.
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
            if (object instanceof DDImage) {
                ((DDImage) object).filename = fileName;
            } else if (object instanceof DDMediaBean) {
                DDMediaBean media = (DDMediaBean) object;
                if (!media.m3u8.contains(fileName)) {
                    media.m3u8 = media.m3u8 + fileName;
                }
            }
        }

        /**
         * onComplete stores this value in tags, so it is the name later reused for the same path.
         */
        public String getFileName() {
            if (object instanceof DDImage) {
                return ((DDImage) object).filename;
            } else if (object instanceof DDMediaBean) {
                return fileName;
            }
            return DDApplication.getApp().getString(R.string.alsavo_string_271);
        }

        /**
         * Queues the media's cover before setFiles adds the media itself, so the cover is uploaded
         * first and its stored name is in tags when parseResult swaps it in.
         */
        public void checkObjectComponent(String module, LinkedBlockingQueue<UploadObject> linkedBlockingQueue) {
            DDMediaBean componentBean = null;
            if (object instanceof DDMediaBean) {
                componentBean = (DDMediaBean) object;
                DDImage indexPicObj = componentBean.indexpic;
                if (indexPicObj != null && !TextUtils.isEmpty(indexPicObj.filename)) {
                    linkedBlockingQueue
                    .add(new UploadObject(module, indexPicObj.filename));
                    return;
                }
            }
        }
    }

    /**
     * One run over a queue of files; uploads are strictly sequential, because the next file starts
     * only from the previous completion.
     */
    public class TaskExecutor<T> {
        /**
         * Every callback to orcb is posted through this main-thread handler.
         */
        Handler mHandler = new Handler(Looper.getMainLooper());
        ObjectRCB<JSONArray> orcb;
        /**
         * On a failed response no further file is started and onSuccess is never posted; the error
         * carries the response status code.
         */
        UpCompletionHandler mCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, final ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    onComplete();
                } else if (orcb != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            orcb.onError(new NetCode(info.statusCode, DDApplication.getApp().getString(
                                    R.string.alsavo_string_269)));
                        }
                    });
                }
            }
        };
        /**
         * Polled by the upload manager through the cancellation signal below.
         */
        boolean cancelled = false;
        /**
         * total is the sum of the passed files' sizes (queued covers are not added); offset is the
         * sum of sizes of files finished so far.
         */
        long total = 0, offset;
        String token;
        LinkedBlockingQueue<UploadObject> mLinkedBlockingQueue = new LinkedBlockingQueue<DDUploadRest.UploadObject>();
        ArrayList<T> objects = new ArrayList<T>();
        UploadManager mUploadManager = new UploadManager();
        UploadOptions options = new UploadOptions(null,
                null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
                if (orcb != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: offset 300, current file 200 bytes at percent 0.5 gives
                            // 400. The cap keeps progress within total, which covers can exceed
                            // since their sizes are not in it.
                            int progress = (int) (offset + current.total * percent);
                            if (progress > total) {
                                progress = (int) total;
                            }
                            orcb.onProgress((int) total,
                                    progress);
                        }
                    });
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });
        /**
         * The file in flight, read by the progress handler and onComplete.
         */
        UploadObject current;

        public void setObjectRCB(ObjectRCB<JSONArray> orcb) {
            this.orcb = orcb;
        }

        /**
         * Stops at the first path that does not exist: with a callback it reports error -1 at
         * once and drops the files before it; otherwise it just breaks, and files before it stay
         * queued and are still uploaded.
         */
        public void setFiles(String module, List<String> filePaths) {
            // Files are checked in list order, and total grows before each file's descriptor is
            // built.
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    this.total += file.length();
                    UploadObject uploadObj = new UploadObject(module, filePath);
                    uploadObj.checkObjectComponent(module, mLinkedBlockingQueue);
                    mLinkedBlockingQueue.add(uploadObj);
                } else if (orcb != null) {
                    // Files queued so far are dropped, though their sizes stay in total.
                    mLinkedBlockingQueue.clear();
                    orcb.onError(new NetCode(-1, DDApplication.getApp().getString(
                            R.string.alsavo_string_270)));
                    return;
                } else {
                    break;
                }
            }
        }

        /**
         * Continues the queue with the token saved by the first start.
         */
        private void start() {
            start(token);
        }

        public void start(String token) {
            this.token = token;
            // An empty queue ends the run silently: neither onSuccess nor onError is sent, e.g.
            // for an empty path list.
            if (mLinkedBlockingQueue.size() == 0) {
                return;
            }
            current = mLinkedBlockingQueue.poll();
            // A path already uploaded by this instance to the same location takes its stored name
            // and counts as done without a network call.
            if (tags.containsKey(current.filePath) && TextUtils.equals(
                    getReusedObjectName(current, tags.get(current.filePath)),
                    objectNames.get(current.filePath))) {
                current.setFileName(tags.get(current.filePath));
                onComplete();
                return;
            }
            // A fresh name is generated on each upload, so a file that is not reused gets a new
            // key every time.
            current.setFileName(getObjectName(current.filePath));
            Log.e("current", "" + current.getObjectName());
            mUploadManager.put(current.filePath, current.getObjectName(),
                    token, mCompletionHandler, options);
        }

        /**
         * Runs on the upload callback thread, or synchronously from start when a file is reused,
         * so a run of reused files chains start and onComplete calls on one stack.
         */
        private void onComplete() {
            offset += current.total;
            // Recorded once the file is stored, so a later task reuses only finished uploads.
            tags.put(current.filePath, current.getFileName());
            objectNames.put(current.filePath, current.getObjectName());
            if (orcb != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int progress = (int) offset;
                        if (progress > total) {
                            progress = (int) total;
                        }
                        orcb.onProgress((int) total,
                                progress);
                    }
                });
            }
            // Completion order equals queue order, so the result array keeps the queue's order,
            // covers included.
            objects.add((T) current.object);
            if (mLinkedBlockingQueue.size() != 0) {
                start();
            } else {
                if (orcb != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A JSONException here is only printed, and onSuccess is then not
                                // called.
                                orcb.onSuccess(parseResult());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Images are written with their fields. Media get the host prepended to their key, and
         * their local cover cache file is deleted and its filename replaced with the stored name
         * from tags, which is null if that cover was never uploaded.
         */
        public JSONArray parseResult() throws JSONException {
            JSONArray jsonArray = new JSONArray();
            for (T obj : objects) {
                JSONObject object = new JSONObject();
                if (obj instanceof DDImage) {
                    injectDDImageJSONObject((DDImage) obj, object);
                } else if (obj instanceof DDMediaBean) {
                    DDMediaBean media = (DDMediaBean) obj;
                    object.put("author", media.author);
                    object.put("duration", media.duration);
                    object.put("title", media.title);
                    object.put("m3u8", UPLOAD_HOST + media.m3u8);
                    if (media.indexpic != null && !TextUtils.isEmpty(media.indexpic.filename)) {
                        DDFileUtils.deleteFile(media.indexpic.filename);
                        media.indexpic.filename = tags.get(media.indexpic.filename);
                    }
                    JSONObject componentIndexPic = new JSONObject();
                    injectDDImageJSONObject(media.indexpic, componentIndexPic);
                    object.put("indexpic", componentIndexPic);
                }
                jsonArray.put(object);
            }
            return jsonArray;
        }

        /**
         * Writes the image's seven descriptor fields plus a constant "brief" of "1".
         */
        private void injectDDImageJSONObject(DDImage obj,
                JSONObject componentObject) throws JSONException {
            componentObject.put("host", obj.host);
            componentObject.put("dir", obj.dir);
            componentObject.put("filepath", obj.filepath);
            componentObject.put("filename", obj.filename);
            componentObject.put("width", obj.width);
            componentObject.put("height", obj.height);
            componentObject.put("source", obj.source);
            componentObject.put("brief", "1");
        }
    }
}
