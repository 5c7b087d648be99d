/*
 * Downloads a URL to a file on a background thread and reports the result through a callback,
 * mostly on the main thread. Callers use the lazily created shared instance. The download methods
 * fill in a default extension and folder, create the folder, build a unique file name and queue a
 * runnable on a one-thread pool, so downloads run one at a time in submission order. The runnable
 * streams the response into the file and compares the bytes read with the reported content length
 * to decide between success and failure.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** ********************************************** 
 * @ 类名: DDDownloadUtils
 * @ 描述:  网络下载工具类 
 *  ********************************************* 
 */
public class DDDownloadUtils {

	/**
	 * The %s is filled with the app's package name, giving each app its own download folder under
	 * external storage.
	 */
	private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/%s/download/";
    public static DDDownloadUtils manager;
    private static final int DEFAULT_THREAD_SIZE = 1;
    public  static final String TYPE_IMAGE = ".png";
    public  static final String TYPE_VIDEO = ".mp4";
	private static final int CONNECT_TIMEOUT = 15 * 1000;

    private ExecutorService mPool;

    private DDDownloadUtils() {
    	mPool = Executors.newFixedThreadPool(DEFAULT_THREAD_SIZE);
    }
    
    private DDDownloadUtils(int threadCount) {
    	mPool = Executors.newFixedThreadPool(threadCount);
    }
    
	/**
	 * Created on first use with the single-thread pool; the constructor that takes a thread count
	 * is not reached from here.
	 */
	public static DDDownloadUtils getInstance() {
        if (manager == null) {
            manager = new DDDownloadUtils();
        }
        return manager;
    }

	public void downloadImage(Context context, String url, DDDownloadCallBack callBack) {
		downloadFile(context, url, TYPE_IMAGE, callBack);
	}

	public void downloadVideo(Context context, String url, DDDownloadCallBack callBack) {
		downloadFile(context, url, TYPE_VIDEO, callBack);
	}

    public void downloadFile(Context context, String url, String ext, DDDownloadCallBack callBack) {
    	downloadFile(context, url, "", ext, callBack);
    }

	/**
	 * An empty or null savePath falls back to the default folder. The file name is appended to the
	 * path directly, so a given folder needs a trailing separator.
	 */
	public void downloadFile(Context context, String urlStr, String savePath, String ext, DDDownloadCallBack callBack) {
		if(TextUtils.isEmpty(savePath)){
			savePath = String.format(DEFAULT_PATH, context.getPackageName());
		}
		File path = new File(savePath);
		if (!path.exists()) {
			path.mkdirs();
		}

		String saveFileName = getSaveFileName(savePath, urlStr, ext);
        mPool.execute(new DownloadRunnable(urlStr, saveFileName, callBack));
    }

    public static String getSaveFileName(String savePath, String urlStr, String defaultExt) {
        StringBuffer sb = new StringBuffer();
        // The name is the folder, a yyyyMMddHHmmssSSS timestamp, four random characters and the
        // extension, so two downloads in the same millisecond differ only by the random part.
        sb.append(savePath).append(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date())).append(getRandomCharAndNumr(4)).append(getObjectExtName(urlStr, defaultExt));
        return sb.toString();
    }

    /**
     *
     * @param length 字符长度
     * @return
     */
    public static String getRandomCharAndNumr(int length){
        String val = "";
        Random random = new Random();
        // Each position is a lowercase letter a to z (codes 97 to 122) or a digit 0 to 9, each
        // kind chosen with equal chance.
        for(int i = 0; i < length; i++){
            String charOrNum = random.nextBoolean() ? "char" : "num";
            if("char".equalsIgnoreCase(charOrNum)){
                int temp = random.nextInt(26) + 97;
                val += (char)temp;
            }else if("num".equalsIgnoreCase(charOrNum)){
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    /**
     * 根据文件路径获取文件扩展名，取不到时使用默认扩展名
     * @param url
     * @return
     */
    public static String getObjectExtName(String url, String defaultExt) {
        String ext = "";
        // Query and fragment are cut off first, so /a/b.jpg?x=1 gives the last segment /b.jpg and
        // the extension .jpg, dot included.
        String path = url.split("[?#]", 2)[0];
        int index = path.lastIndexOf("/");
        // Only a slash after the first character counts. A URL with no such slash, or a last
        // segment without a dot, gets the default extension.
        if(index > 0) {
            String imgName = path.substring(index);
            int extIndex = imgName.lastIndexOf(".");
            if(extIndex >= 0) {
                ext = imgName.substring(extIndex);
            }
        }

        if(TextUtils.isEmpty(ext)) {
            ext = defaultExt;
        }
        return ext;
    }

    /**
     * 下载逻辑执行类
     */
    class DownloadRunnable implements Runnable{

        private String url;
        private String savePath;
        private DDDownloadCallBack callBack;

        public DownloadRunnable(String url, String savePath, DDDownloadCallBack callBack) {
            this.url = url;
            this.savePath = savePath;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            doDownload(url, savePath, callBack);
        }
    }

	/**
	 * 执行文件下载, 调用该方法注意线程
	 * 
	 * @param url
	 *            文件的网络地址
	 * @param savePath
	 *            文件存储路径
	 * @param callBack
	 *            回调对象
	 */
	private void doDownload(String url, final String savePath, final DDDownloadCallBack callBack) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		// Success, length and exception results are posted to the main looper, while the
		// null-stream result calls onFail directly on the pool thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		try {
			URL downloadURL = new URL(url);
			// 获得连接
			URLConnection conn = downloadURL.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.connect();
			
			// getContentLength returns -1 when the server sends no length, which makes any
			// completed read count as success below.
			final float fileLength = conn.getContentLength();
			inputStream = conn.getInputStream();
			if(inputStream == null){
				if(callBack != null){
					callBack.onFail(DDApplication.getApp().getString(R.string.alsavo_string_206));
				}
				return;
			}
			// 创建文件
			File file = new File(savePath);
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// 边读边写
			// 读到的数据长度.
			int len;
			// 缓冲数组
			byte[] buffer = new byte[1024];
			float hasRead = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
				hasRead += len;
			}
			if (callBack != null) {
				// A read shorter than the reported length, such as 500 of 1000 bytes, is reported
				// as a failure, and the partial file stays on disk.
				if(hasRead >= fileLength){
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(savePath);
						}
					});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFail(DDApplication.getApp().getString(R.string.alsavo_string_207));
						}
					});
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (callBack != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFail("MalformedURLException");
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (callBack != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFail(DDApplication.getApp().getString(R.string.alsavo_string_208));
					}
				});
			}
		} finally {
			// Both streams are closed whether the copy finished or threw; errors while closing are
			// only printed.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
    
    /**
     * Receives the saved file path on success, or a message on failure.
     */
    public interface DDDownloadCallBack {
        void onSuccess(String savePath);
        void onFail(String error);
    }
}
