/*
 * Handles the download module's URI actions. It looks up the local path of a downloaded file,
 * starts single-file downloads after checking for running or finished copies, opens the finished
 * and in-progress list screens, and caches a list page for offline use. Each action reads the
 * "fileurl", "title" and "indexpic" entries from the params map, reads download state from the
 * DDDownloadSQLite singleton and hands new work to the DDDownloadManager singleton. Most results
 * reach the user as toasts. persistence keeps the page uri, content bean and page option in
 * instance fields that its asynchronous offline-cache listener reads later.
 */
package com.alsavo.app.download.uri;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.app.download.DDDownloadDoingActivity;
import com.alsavo.app.download.DDDownloadListActivity;
import com.alsavo.app.download.DDDownloadManager;
import com.alsavo.app.download.R;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.app.download.utils.DDOffLineCachePageUtil;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.DDEventUpdateUtils;
import com.alsavo.baseui.utils.DDMediaJudger;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;
import com.alsavo.view.page.list.DDPageList;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DDDownloadUriContext implements DDUriContext {

	private static final String TAG = "DDDownloadUriContext";

	private static final String KEY_URL = "fileurl";
	private static final String KEY_TITLE = "title";
	private static final String KEY_INDEXPIC = "indexpic";

	private String pageUri;
	private DDContentBean contentBean;
	private Object pageOption;

	/**
	 * Returns the stored local path for "fileurl" and passes the same value to callback.success
	 * when a callback is given. It returns "" when no path is stored, and with a callback the
	 * error goes out as a DDException. When a callback is present, a missing "fileurl" key ends
	 * the method at once with an error.
	 */
	public String get_downloaded_file(final DDContext context, final Map<String, Object> params, final DDUriCallback callback, final Object requestCode) {
		if (!params.containsKey(KEY_URL) && callback != null) {
			callback.error(new DDException("KEY_URL empty"));
			return "";
		}
		String fileUrl = (String) params.get(KEY_URL);
		String filePath = DDDownloadSQLite.getDownloadSqlite().getLocalPathByUrl(fileUrl);
		// TextUtils.isEmpty treats null and "" alike, so a URL with no stored record ends here
		// too.
		if (TextUtils.isEmpty(filePath)) {
			if (callback != null) {
				callback.error(new DDException("path empty"));
				return "";
			}
			return "";
		} else {
			if (callback != null) {
				callback.success(filePath);
			}
			return filePath;
		}
	}

	/**
	 * Does nothing without a "fileurl" key. Without network it only shows the no-network message.
	 * If the URL is already downloading, it shows a message and queues nothing. The first finished
	 * record whose file still exists on disk ends the method with a toast naming that path.
	 * Records whose file is gone are skipped, so the URL is downloaded again.
	 */
	public void fetch(DDContext context, Map<String, Object> params, DDUriCallback callback, Object requestCode) {
		if (params.containsKey(KEY_URL)) {
			String message = "";
			if (!DDSystemUtils.isNetworkAvailable(context.mContext)) {
				message = context.mContext.getString(R.string.alsavo_string_203);
			} else {
				String fileUrl = (String) params.get(KEY_URL);
				String fileTitle = (String) params.get(KEY_TITLE);
				String indexPic = (String) params.get(KEY_INDEXPIC);
				List<DDDownloadBean> downloadBeens = DDDownloadSQLite.getDownloadSqlite().getDownloadingListByUrl(fileUrl);
				if (downloadBeens != null && downloadBeens.size() > 0) {
					message = context.mContext.getString(R.string.alsavo_string_209);
				} else {
					List<DDDownloadBean> downloadedBeens = DDDownloadSQLite.getDownloadSqlite().getDownloadedListByUrl(fileUrl);
					if (downloadedBeens != null && downloadedBeens.size() > 0) {
						for (int i = 0; i < downloadedBeens.size(); i++) {
							if (!TextUtils.isEmpty(downloadedBeens.get(i).getFileAbsolutePath()) && new File(downloadedBeens.get(i).getFileAbsolutePath()).exists()) {
								DDToast.showToast(context.mContext.getString(R.string.alsavo_string_210, downloadedBeens.get(i).getFileAbsolutePath()));
								if (DDMediaJudger.isAudioFile(downloadedBeens.get(i).getFileAbsolutePath())) {
									// 发送消息给音频播放器查看是否需要加载这个音频
									DDEventUpdateUtils.updateEvent("download_audio");
								}
								// Returning here skips the shared toast at the end, because a
								// toast naming the path has already been shown.
								return;
							}
						}
					}
					DDDownloadManager.getDownloadManager().doDownLoad(fileUrl, fileTitle, indexPic);
					message = context.mContext.getString(R.string.alsavo_string_211);
				}
			}
			DDToast.showToast(message);
		} else {
			return;
		}
	}

	/**
	 * Same flow as fetch, but it queries the "Normal" downloading and downloaded lists. A file
	 * found on disk shows a fixed message instead of its path, and no audio event is sent.
	 */
	public void file(DDContext context, Map<String, Object> params, DDUriCallback callback, Object requestCode) {
		if (params.containsKey(KEY_URL)) {
			String message = "";
			if (!DDSystemUtils.isNetworkAvailable(context.mContext)) {
				message = context.mContext.getString(R.string.alsavo_string_203);
			} else {
				String fileUrl = (String) params.get(KEY_URL);
				String fileTitle = (String) params.get(KEY_TITLE);
				String indexPic = (String) params.get(KEY_INDEXPIC);
				List<DDDownloadBean> downloadBeens = DDDownloadSQLite.getDownloadSqlite().getDownloadingNormalListByUrl(fileUrl);
				if (downloadBeens != null && downloadBeens.size() > 0) {
					message = context.mContext.getString(R.string.alsavo_string_212);
				} else {
					List<DDDownloadBean> downloadedBeens = DDDownloadSQLite.getDownloadSqlite().getDownloadedNormalListByUrl(fileUrl);
					if (downloadedBeens != null && downloadedBeens.size() > 0) {
						for (int i = 0; i < downloadedBeens.size(); i++) {
							if (!TextUtils.isEmpty(downloadedBeens.get(i).getFileAbsolutePath()) && new File(downloadedBeens.get(i).getFileAbsolutePath()).exists()) {
								message = context.mContext.getString(R.string.alsavo_string_213);
								DDToast.showToast(message);
								return;
							}
						}
					}
					DDDownloadManager.getDownloadManager().doDownLoad(fileUrl, fileTitle, indexPic);
					message = context.mContext.getString(R.string.alsavo_string_211);
				}
			}
			DDToast.showToast(message);
		} else {
			return;
		}
	}

	/**
	 * Returns the stored local path without touching the callback, or "" when "fileurl" is
	 * missing. The lookup result is returned unchanged, so it may be empty.
	 */
	public String search(DDContext context, Map<String, Object> params, DDUriCallback callback, Object requestCode) {
		if (!params.containsKey(KEY_URL)) {
			return "";
		} else {
			String fileUrl = (String) params.get(KEY_URL);
			return DDDownloadSQLite.getDownloadSqlite().getLocalPathByUrl(fileUrl);
		}

	}

	/**
	 * This method and downloading_list ignore params and callback and only start their screen from
	 * context.mContext.
	 */
	public void download_finished_list(DDContext context, Map<String, Object> params, DDUriCallback callback, Object requestCode) {
		Intent intent = new Intent(context.mContext, DDDownloadListActivity.class);
		context.mContext.startActivity(intent);
	}

	public void downloading_list(DDContext context, Map<String, Object> params, DDUriCallback callback, Object requestCode) {
		Intent intent = new Intent(context.mContext, DDDownloadDoingActivity.class);
		context.mContext.startActivity(intent);
	}

	/**
	 * Works only when the caller is a DDView whose root page is a DDPageList. Every other shape
	 * shows the alsavo_string_215 message. The page's "__pageUri__" and "__option__" fragment
	 * values supply the cache key and the option passed on to the download.
	 */
	public void persistence(final DDContext context, final Map<String, Object> params, DDUriCallback callback, Object requestCode) {
		String message = "";
		if (context == null)
			return;
		DDLog.i(TAG, "persistence(), time : " + System.currentTimeMillis());
		if (!DDSystemUtils.isNetworkAvailable(context.mContext)) {
			message = context.mContext.getString(R.string.alsavo_string_214);
		} else {
			if (context.mCaller != null) {
				if (context.mCaller instanceof DDView) {
					final DDPage rootPage = ((DDView) context.mCaller).getRootPage();
					if (null != rootPage && rootPage instanceof DDPageList) {
						DDPageList page = (DDPageList) rootPage;
						try {
							if (null != page.getFragmentPageValue("__pageUri__")) {
								// pageUri is an instance field, so if the page has no
								// "__pageUri__" value, the one from an earlier call on this object
								// is used.
								pageUri = (String) page.getFragmentPageValue("__pageUri__");
							}
							if (TextUtils.isEmpty(pageUri)) {
								DDToast.showToast(context.mContext.getString(R.string.alsavo_string_215));
								return;
							}
							if (null != page.getFragmentPageValue("__option__")) {
								Object obj = page.getFragmentPageValue("__option__");
								if (obj != null && obj instanceof HashMap) {
									HashMap<String, Object> oMap = (HashMap) obj;
									if (oMap.containsKey("__contentbean__")) {
										// contentBean is also kept from an earlier call when the
										// option map has no "__contentbean__" entry.
										contentBean = (DDContentBean) oMap.get("__contentbean__");
									}
									// pageOption becomes this JSONObject only when "__option__" is
									// a HashMap. Otherwise it keeps its earlier value, which is
									// null on the first call.
									JSONObject jsonObject = new JSONObject();
									if (contentBean != null) {
										jsonObject.put("__contentbean__", contentBean.toString());
									}
									// If the map has no "__isDataStatic__" entry, put receives
									// null, which org.json treats as removing the key.
									jsonObject.put("__isDataStatic__", oMap.get("__isDataStatic__"));
									pageOption = jsonObject;
								}
							}
						} catch (JSONException e) {
							// The exception can only come from JSONObject.put. After logging, the
							// method goes on to build the cache key.
							e.printStackTrace();
						}

						// The cache key is the md5 of the page uri. A uri without content_id gets
						// "&content_id=<id>" appended first when a content bean is known, so for example "p?a=1" and id 5 hash
						// "p?a=1&content_id=5".
						String pageUrl = DDUtil.md5(pageUri);
						if (!pageUri.contains("content_id") && contentBean != null) {
							pageUrl = DDUtil.md5(pageUri + "&content_id=" + contentBean.getId());
						}

						// A page is cached only when no offline-cache record exists for its key.
						// Otherwise the alsavo_string_216 message is shown.
						if (DDDownloadSQLite.getDownloadSqlite().getPageOffLineCacheListByUrl(pageUrl).size() <= 0) {
							page.cache(pageUrl);
							final String finalPageCacheKey = pageUrl;
							// The download is queued later, inside the listener. Returning right
							// after this call means no toast is shown here, and the listener shows
							// the queued message itself.
							new DDOffLineCachePageUtil().offlineCache(rootPage, pageUrl, new DDOffLineCachePageUtil.IReturnUrlListener() {
								@Override
								public void returnUrl(List<String> downloadDataBeans) {
									String fileTitle = (String) params.get(KEY_TITLE);
									String indexPic = (String) params.get(KEY_INDEXPIC);
									// pageUri and pageOption are read from the fields when the
									// listener runs, while the cache key was copied into
									// finalPageCacheKey at call time.
									DDDownloadManager.getDownloadManager().doDownLoad(downloadDataBeans, fileTitle, indexPic, finalPageCacheKey, pageUri, pageOption);
									DDToast.showToast(context.mContext.getString(R.string.alsavo_string_211));
									DDLog.i(TAG, "persistence(), time : " + System.currentTimeMillis());
								}
							});
							return;
						} else {
							message = context.mContext.getString(R.string.alsavo_string_216);
						}
					} else {
						message = context.mContext.getString(R.string.alsavo_string_215);
					}
				} else {
					message = context.mContext.getString(R.string.alsavo_string_215);
				}
			} else {
				message = context.mContext.getString(R.string.alsavo_string_215);
			}
		}

		DDToast.showToast(message);
	}

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object requestCode) {
		return null;
	}

}
