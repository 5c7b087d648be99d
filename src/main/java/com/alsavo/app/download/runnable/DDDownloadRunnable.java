/*
 * Downloads one URL into a local file on a worker thread and reports each stage through a
 * callback. Before using the network, it checks whether the entry is already complete, and whether
 * the same URL was finished earlier, in which case it copies that file. Otherwise it streams the
 * body with HTTP, resuming from the stored byte position with a Range header and writing through a
 * RandomAccessFile. A volatile-free pause flag, set from outside, is polled between steps so a
 * paused task returns quietly. A Handler tick computes the speed once per second while the read
 * loop runs.
 */
package com.alsavo.app.download.runnable;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alsavo.app.download.R;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.callback.DDDownloadCallback;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.app.download.utils.DDFileTypeInterpreter;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class DDDownloadRunnable implements Runnable {
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * The period is in seconds: it is multiplied by 1000 for the delay and divides the byte delta,
     * so the speed is in bytes per second. For example, 40960 bytes in one tick gives a speed of
     * 40960.
     */
    private static final int CHECK_SPEED_PERIOD = 1;
    private static final int CHECK_SPEED_MESSAGE_FLAG = 10002;

    private boolean isPause = false;
    private String id;
    private DDDownloadBean entity;
    private DDDownloadCallback callback;

    public DDDownloadRunnable(DDDownloadBean entity, DDDownloadCallback callback) {
        this.entity = entity;
        this.callback = callback;
        this.id = entity.getId();
        isPause = false;
        // A null callback is replaced with a default one, so later code can call it without
        // checks.
        if (this.callback == null) {
            this.callback = new DDDownloadCallback();
        }

        // The file path is created as a directory tree. The bytes themselves go to
        // getFileAbsolutePath.
        File file = new File(entity.getFilePath());
        //if the file not exist,create it.
        if (!file.exists()) file.mkdirs();
    }

    public String getId() {
        return id;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public void run() {
        // A task paused before it starts exits without firing any callback.
        if (isPause) return;

        // Both values must be positive. For example, a position of 500 with a total of 500
        // completes immediately, while 0 of 0 goes on to download.
        if (entity.getCurrentLocation() > 0 && entity.getTotalSize() > 0 && entity.getCurrentLocation() >= entity.getTotalSize()) {
            callback.onComplete(entity);
        } else {
            // An earlier finished row for the same URL whose file still exists is copied, given
            // the suffix, and reported complete.
            DDDownloadBean downloadBean = isDownLoaded(entity);
            if (downloadBean != null) {
                DDLog.i("DDDownloadRunnable", "file : " + entity.getDownLoadUrl() + " " + DDApplication.getApp().getString(R.string.alsavo_string_213));
                File currentFile = new File(downloadBean.getFileAbsolutePath());
                DDFileUtils.copyFile(currentFile, new File(entity.getFileAbsolutePath()));
                addFileSuffix(entity);
                entity.setTotalSize(downloadBean.getTotalSize());
                callback.onComplete(entity);
                return;
            }
            byte[] buffer = new byte[1024 * 4];
            URL url = null;
            HttpURLConnection connection = null;
            InputStream input = null;
            RandomAccessFile raf = null;
            long currentLocation = entity.getCurrentLocation();
            try {
                url = new URL(entity.getDownLoadUrl());
                connection = (HttpURLConnection) url.openConnection();
                // Asking for identity encoding keeps the content length and the byte offsets in
                // raw, uncompressed bytes.
                connection.setRequestProperty("Accept-Encoding", "identity");
                long totalSize = 0;
                if (currentLocation > 0) {
                    totalSize = entity.getTotalSize();
                    // For example, 2048 bytes already stored of 10000 sends "bytes=2048-10000".
                    connection.setRequestProperty("Range", "bytes=" + currentLocation + "-" + totalSize);
                } else {
                    // A fresh download takes its total from Content-Length. When the length is
                    // unknown, this value is -1.
                    totalSize = connection.getContentLength();
                    entity.setTotalSize(totalSize);
                }
                connection.setConnectTimeout(CONNECT_TIMEOUT);

                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                    // A full response to a range request carries the whole file, so writing starts over.
                    if (code == HttpURLConnection.HTTP_OK && currentLocation > 0) {
                        currentLocation = 0;
                        entity.setCurrentLocation(0);
                    }
                    input = connection.getInputStream();
                    if (input == null) {
                        if (isPause) {
                            return;
                        }
                        callback.onFail(entity, DDApplication.getApp().getString(R.string.alsavo_string_220));
                        connection.disconnect();
                        return;
                    }

                    if (isPause) {
                        return;
                    }
                    callback.onPre(entity, totalSize);

                    String absolutePath = entity.getFileAbsolutePath();
                    if (TextUtils.isEmpty(absolutePath)) {
                        throw new IOException("download path is empty.");
                    }
                    File dfile = new File(absolutePath);
                    if (!dfile.exists()) {
                        dfile.createNewFile();
                    }
                    entity.setFileAbsolutePath(absolutePath);
                    raf = new RandomAccessFile(dfile, "rwd");
                    // "rwd" mode writes file content synchronously. Seeking to the saved position
                    // makes resumed bytes continue after the existing data.
                    raf.seek(currentLocation);
                    if (isPause) {
                        return;
                    }
                    callback.onStart(entity, entity.getCurrentLocation());
                    int len = 0;
                    if (isPause) {
                        return;
                    }
                    // The first speed tick is queued just before reading. The finally block
                    // removes any pending tick.
                    checkDownloadSpeed();
                    while ((len = input.read(buffer)) != -1) {
                        // The pause flag is checked once per 4 KB chunk. On pause, the task
                        // reports the current position, disconnects and returns. The finally block
                        // still closes the file and the stream.
                        if (isPause()) {
                            synchronized (this) {
                                callback.onPause(entity, currentLocation);
                                connection.disconnect();
                                return;
                            }
                        }
                        raf.write(buffer, 0, len);
                        currentLocation += len;
                        entity.setCurrentLocation(currentLocation);
                        callback.onProgress(entity, currentLocation);
                    }
                    // Completion is judged only by byte count. With a total of 10000, ending at
                    // 10000 completes, while ending at 8000 fails. A total of -1 makes any end of
                    // stream count as complete.
                    if (currentLocation >= totalSize) {
                        addFileSuffix(entity);
                        callback.onComplete(entity);
                    } else {
                        if (isPause) {
                            return;
                        }
                        callback.onFail(entity, DDApplication.getApp().getString(R.string.alsavo_string_207));
                    }
                    connection.disconnect();
                } else {
                    if (isPause) {
                        return;
                    }
                    callback.onFail(entity, DDApplication.getApp().getString(R.string.alsavo_string_219));
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (isPause) {
                    return;
                }
                callback.onFail(entity, "MalformedURLException");
            } catch (IOException e) {
                e.printStackTrace();
                if (isPause) {
                    return;
                }
                callback.onFail(entity, e.getMessage());
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (isPause) {
                    return;
                }
                callback.onFail(entity, e.getMessage());
            } finally {
                speedHandler.removeMessages(CHECK_SPEED_MESSAGE_FLAG);
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This Handler is built without a Looper argument, so it binds to the looper of the thread
     * that constructs the runnable. Its ticks run there, not on the download thread. oldSize
     * starts at 0 and then holds the position seen at the previous tick.
     */
    private Handler speedHandler = new Handler() {
        private long oldSize;

        @Override
        public void handleMessage(android.os.Message msg) {
            if (callback == null) return;
            // A paused task stops rescheduling, which ends the tick chain.
            if (isPause()) return;
            long newSize = entity.getCurrentLocation();
            long speed = (newSize - oldSize) / CHECK_SPEED_PERIOD;
            entity.setSpeed(speed);
            callback.onUpdateSpeed(entity, speed);
            oldSize = newSize;
            // Each tick queues the next one, giving a repeating one-second timer.
            checkDownloadSpeed();
        }
    };

    private void checkDownloadSpeed() {
        Message msg = Message.obtain();
        msg.what = CHECK_SPEED_MESSAGE_FLAG;
        speedHandler.sendMessageDelayed(msg, CHECK_SPEED_PERIOD * 1000);
    }

    /**
     * Appends an extension to the downloaded file. The extension is taken first from the file-type
     * interpreter, then from the URL's last path segment. For example, a file at /d/abc from a URL
     * ending in report.pdf becomes /d/abc.pdf. The entity's path is updated to the new name.
     */
    private DDDownloadBean addFileSuffix(DDDownloadBean entity) {
        String absolutePath = entity.getFileAbsolutePath();
        String mimeType = DDFileTypeInterpreter.getFileType(absolutePath);
        if (TextUtils.isEmpty(absolutePath)) {
            return entity;
        }
        if (TextUtils.isEmpty(mimeType)) {
            try {
                String lastSegment = Uri.parse(entity.getDownLoadUrl()).getLastPathSegment();
                // The segment is URL-encoded before extraction so that characters such as spaces
                // are escaped. A URL with no path segment yields no extension.
                mimeType = lastSegment == null ? null : MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(lastSegment, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // When neither source gives an extension, the file keeps its name.
            if (TextUtils.isEmpty(mimeType)) return entity;
        }
        File file = new File(absolutePath);
        String newName = new StringBuilder(absolutePath).append(".").append(mimeType).toString();
        File newFile = new File(newName);
        file.renameTo(newFile);
        entity.setFileAbsolutePath(newName);
        return entity;
    }

    public DDDownloadBean isDownLoaded(DDDownloadBean downloadBean) {
        List<DDDownloadBean> downloadedList = DDDownloadSQLite.getDownloadSqlite()
                .getDownloadedListByUrl(downloadBean.getDownLoadUrl());
        // Only the first row returned for the URL is considered, and only if its file is still on
        // disk.
        if (downloadedList == null || downloadedList.size() <= 0 || !new File(downloadedList.get(0).getFileAbsolutePath()).exists())
            return null;
        return downloadedList.get(0);
    }

    public int countDownloading(DDDownloadBean entity) {
        List<DDDownloadBean> downloadingBean = DDDownloadSQLite.getDownloadSqlite().getDownloadingListByUrl(entity.getDownLoadUrl());
        int num = 0;
        // Nothing is counted unless the URL has more than one downloading row. With three rows,
        // two of which share the entity's id, the result is 2. With a single row, the result is 0.
        if (downloadingBean != null && downloadingBean.size() > 1) {
            for (int i = 0; i < downloadingBean.size(); i++) {
                if (TextUtils.equals(downloadingBean.get(i).getId(), entity.getId())) {
                    num++;
                }
            }
        }
        return num;
    }
}
