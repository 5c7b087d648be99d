/*
 * Holds one download record: its identity, source URL, save location, progress counters and state,
 * plus the links between a page-cache parent entry and its child downloads. Two static factories
 * build entries that start paused: buildDownloadEntity for a single URL, and
 * buildDownloadMultiEntity for a parent with one child per URL. update copies progress from
 * another instance. Equality depends only on the random string id.
 */
package com.alsavo.app.download.bean;

import android.text.TextUtils;

import com.alsavo.app.download.utils.DDDownloadFileUtils;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.base.db.annotation.Id;
import com.alsavo.base.db.annotation.Transient;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDBaseBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DDDownloadBean extends DDBaseBean {

	@Id
	private int _id;
	private String indexPic;
	private String title;
	/**
	 * Six random characters from getRandomCharAndNum(6), set by both factories; each child's
	 * parentId holds its parent's value.
	 */
	private String id;
	private String filePath;
	private String downLoadUrl;
	/**
	 * Filled lazily by getFileAbsolutePath when empty.
	 */
	private String fileAbsolutePath;

	private long speed;
	/**
	 * Holds one of the DOWNLOAD_STATE_* values; both factories start entries at
	 * DOWNLOAD_STATE_PAUSE.
	 */
	private int state;
	/**
	 * The child item view divides this by totalSize to get the percentage shown in the progress
	 * bar.
	 */
	private long currentLocation;
	private long totalSize;

	private String username;// 用户名
	/** 下载类型（普通下载、页面跳转下载） **/
	private String downLoadType;
	/** 父Id只有页面跳转类型的下载，父item才有值 **/
	private String parentId;
	/** 页面跳转opjson串 **/
	private String pageUri;
	/**
	 * Set only by buildDownloadMultiEntity on page-detail parents; null on any other entry unless
	 * set by a caller.
	 */
	@Transient
	private List<DDDownloadBean> chileBeans;

	/****************** 以下为页面化缓存功能新添字段 **********************/
	private String pageCacheKey;// 页面缓存key
	/**
	 * Back-reference that buildDownloadMultiEntity sets on each child, next to the string
	 * parentId.
	 */
	@Transient
	private DDDownloadBean parent;// 页面化缓存父item
	private String option;// 结构化参数（如rest，协议 等）

	/**
	 * Source retention means the annotation is dropped at compile time and gives no runtime check.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DownloadState {
	}

	/**
	 * Failure and the network pause use negative values; the other states run from 0 to 3.
	 */
	public static final int DOWNLOAD_STATE_FAIL = -1;
	/** 下载状态：网络改变下载暂停 **/
	public static final int DOWNLOAD_STATE_PAUSE_BY_NETWORK_CHANDED = -2;
	public static final int DOWNLOAD_STATE_PAUSE = 0;// 下载状态：暂停
	public static final int DOWNLOAD_STATE_WAITING = 1;// 下载状态：等待中
	public static final int DOWNLOAD_STATE_DOWNLOADING = 2;// 下载状态：下载中
	public static final int DOWNLOAD_STATE_COMPLETE = 3;// 下载状态：完成

	public static final String DOWNLOAD_TYPE_NORMAL = "normal";// 普通下载
	/** 页面跳转下载 **/
	public static final String DOWNLOAD_TYPE_PAGE_DETAIL = "page_detail";

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getIndexPic() {
		return indexPic;
	}

	public void setIndexPic(String indexPic) {
		this.indexPic = indexPic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(long currentLocation) {
		this.currentLocation = currentLocation;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setFileAbsolutePath(String fileAbsolutePath) {
		this.fileAbsolutePath = fileAbsolutePath;
	}

	public String getDownLoadType() {
		return downLoadType;
	}

	public void setDownLoadType(String downLoadType) {
		this.downLoadType = downLoadType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPageUri() {
		return pageUri;
	}

	public void setPageUri(String pageUri) {
		this.pageUri = pageUri;
	}

	public List<DDDownloadBean> getChileBeans() {
		return chileBeans;
	}

	public void setChileBeans(List<DDDownloadBean> chileBeans) {
		this.chileBeans = chileBeans;
	}

	public String getPageCacheKey() {
		return pageCacheKey;
	}

	public void setPageCacheKey(String pageCacheKey) {
		this.pageCacheKey = pageCacheKey;
	}

	public DDDownloadBean getParent() {
		return parent;
	}

	public void setParent(DDDownloadBean parent) {
		this.parent = parent;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Copies only the progress fields: currentLocation, state and totalSize. Speed, paths and ids
	 * stay unchanged, and item must not be null.
	 */
	public void update(DDDownloadBean item) {
		this.currentLocation = item.getCurrentLocation();
		this.state = item.getState();
		this.totalSize = item.totalSize;
	}

	public String getFileAbsolutePath() {
		// When empty, the path is derived from filePath and cached, so later changes to filePath
		// do not change it.
		if (TextUtils.isEmpty(fileAbsolutePath)) {
			fileAbsolutePath = DDDownloadFileUtils
				.getSaveFileName(filePath);
		}
		return fileAbsolutePath;
	}

	public String getSaveFileName() {
		String saveFileName = null;
		// Returns null unless both values are set; filePath and the MD5 of the URL are joined
		// directly, with no separator added.
		if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(downLoadUrl)) {
			saveFileName = filePath + DDUtil.md5(downLoadUrl);
		}
		return saveFileName;
	}

	public static DDDownloadBean buildDownloadEntity(String url,
													 String title, String indexPic) {
		DDDownloadBean item = new DDDownloadBean();
		item.setTitle(title);
		// indexPic is parsed as a DDImage JSON; if parsing yields null, the raw string is kept.
		DDImage ddImage = DDJsonUtils
			.parseBean(indexPic, DDImage.class);
		item.setIndexPic(ddImage != null ? ddImage.toString() : indexPic);
		item.setDownLoadUrl(url);
		// A fresh random id on each call means two entities for the same URL are not equal.
		item.setId(DDDownloadFileUtils.getRandomCharAndNum(6));
		item.setState(DOWNLOAD_STATE_PAUSE);
		item.setFilePath(DDDownloadFileUtils.getSaveFilePath());
		item.setDownLoadType(DOWNLOAD_TYPE_NORMAL);
		item.setUsername(DDDownloadSQLite.getMemberId());
		return item;
	}

	/*
	 * 构建页面缓存数据
	 */
	public static DDDownloadBean buildDownloadMultiEntity(
		List<String> urlList, String title, String indexPic,
		String pageCacheKey, String pageUri, Object option) {
		DDDownloadBean item = null;
		DDDownloadBean childItem;
		// A null list falls through and returns null, and an empty list also returns null, so
		// callers must handle null.
		if (urlList != null) {
			if (urlList.size() <= 0) {
				return null;
			}
			item = new DDDownloadBean();
			item.setPageCacheKey(pageCacheKey);
			item.setPageUri(pageUri);
			// option must not be null, since toString is called on it.
			item.setOption(option.toString());
			item.setTitle(title);
			DDImage ddImage = DDJsonUtils
				.parseBean(indexPic, DDImage.class);
			// Unlike the single-URL factory, an unparsable indexPic becomes an empty string here.
			item.setIndexPic(ddImage != null ? ddImage.toString() : "");
			item.setId(DDDownloadFileUtils.getRandomCharAndNum(6));
			item.setDownLoadType(DDDownloadBean.DOWNLOAD_TYPE_PAGE_DETAIL);
			item.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
			item.setChileBeans(new ArrayList<DDDownloadBean>());
			item.setUsername(DDDownloadSQLite.getMemberId());
			// Each URL becomes one normal-type child with its own id, a parentId and a parent
			// link. Example: two URLs give a parent whose chileBeans has size 2. Children get no
			// indexPic or option.
			for (int i = 0; i < urlList.size(); i++) {
				childItem = new DDDownloadBean();
				childItem.setPageCacheKey(pageCacheKey);
				childItem.setPageUri(pageUri);
				childItem.setTitle(title);
				childItem.setId(DDDownloadFileUtils
					.getRandomCharAndNum(6));
				childItem.setParentId(item.getId());
				childItem.setParent(item);
				childItem.setDownLoadUrl(urlList.get(i));
				// The parent gets no filePath or downLoadUrl; only its children carry them.
				childItem.setFilePath(DDDownloadFileUtils.getSaveFilePath());
				childItem.setDownLoadType(DOWNLOAD_TYPE_NORMAL);
				childItem.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
				childItem.setUsername(DDDownloadSQLite.getMemberId());
				item.getChileBeans().add(childItem);
			}
		}
		return item;
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two null ids as equal; objects that are not beans fall back to
		// super.equals.
		if (o != null && o instanceof DDDownloadBean) {
			return TextUtils.equals(this.id, ((DDDownloadBean) o).id);
		}
		return super.equals(o);
	}
}
