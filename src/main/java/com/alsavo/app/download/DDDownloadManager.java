/*
 * Keeps one shared download coordinator. It queues download beans onto a two-thread pool and
 * tracks each id in three maps: bean, running task and listener. State changes are written to the
 * SQLite store. doDownLoad marks a bean waiting and records it, then submits a runnable only when
 * no task exists for the id and the network type allows; the runnable reports through the callback
 * from getDownloadCallback, which forwards listener events to the main thread. Completion,
 * failure, pause and deletion clear map entries so a later doDownLoad can start a fresh runnable,
 * and two optional listeners hear the in-progress count and an overall tasks state.
 */
package com.alsavo.app.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.callback.DDDownloadCallback;
import com.alsavo.app.download.callback.DDDownloadListener;
import com.alsavo.app.download.callback.DDDownloadTaskCountListener;
import com.alsavo.app.download.callback.DDDownloadTasksStateListener;
import com.alsavo.app.download.runnable.DDDownloadRunnable;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * 包括所有的listener、runnable以及entity（bean）等的管理
 * 
 * 状态值：-2 网络断开暂停，0 暂停，1 等待，2 下载中，3 完成
 * */
public class DDDownloadManager {
	/**
	 * Created lazily by getDownloadManager; every caller then shares this one instance and its
	 * maps.
	 */
	public static DDDownloadManager manager;

	// 执行的线程池(泛型的Runnable)
	private ExecutorService mPool;
	/**
	 * At most two runnables run at once; further submissions wait in the executor's queue.
	 */
	private static final int DEFAULT_DOWNLOAD_TASK_SIZE = 2;
	/**
	 * Bound to the main looper in init, so listener calls posted through it run on the UI thread.
	 */
	private Handler mHandler;

	/**
	 * Beans shown as in progress; reloaded from the database only when null or empty, and appended
	 * to by doDownLoad for new ids.
	 */
	private List<DDDownloadBean> mDownloadBeanList;
	/**
	 * Id to bean for each tracked download, kept in insertion order; entries are removed on
	 * completion and deletion but not on failure.
	 */
	private Map<String, DDDownloadBean> entityMap;
	/**
	 * Id to runnable; an entry stops doDownLoad from starting a second runnable for the same id
	 * until pause, completion, failure or deletion removes it.
	 */
	private Map<String, DDDownloadRunnable> taskMap;
	/**
	 * Id to UI listener; setListener never stores null, so passing null later leaves the earlier
	 * listener in place.
	 */
	private Map<String, DDDownloadListener> listenerMap;

	private DDDownloadSQLite mDownloadSqlite;

	// 无下载任务状态
	public static final int TASKS_NO_DOWNLOAD = 1;
	// 有任务在下载
	public static final int TASKS_HAVE_DOWNLOADING = 2;
	// 有任务但都处于暂停
	public static final int TASKS_NO_DOWNLOADING = 0;

	public static DDDownloadManager getDownloadManager() {
		if (manager == null) {
			manager = new DDDownloadManager();
		}
		return manager;
	}

	private DDDownloadManager() {
		// 初始化
		mPool = Executors.newFixedThreadPool(DEFAULT_DOWNLOAD_TASK_SIZE);
		init();
	}

	/**
	 * 下载前，中，后的回调
	 * */
	private DDDownloadCallback getDownloadCallback() {
		// A new callback per runnable; each listener call is posted to mHandler and checks
		// listenerMap again inside the posted runnable, because the listener may be removed before
		// it runs.
		return new DDDownloadCallback() {

			@Override
			public void onPre(final DDDownloadBean entity, final long location) {
				super.onPre(entity, location);
			}

			@Override
			public void onStart(final DDDownloadBean entity, final long startLocation) {
				super.onStart(entity, startLocation);
				// The downloading state, and the parent's, is written to the database before the
				// UI listener is told.
				startDownload(entity);
				if (listenerMap.containsKey(entity.getId())) {
					final String id = entity.getId();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listenerMap.containsKey(id)) {
								DDDownloadListener listener = listenerMap.get(id);
								if (listener != null) {
									listener.onStart(startLocation);
								}
							}

						}
					});
				}

			}

			@Override
			public void onPause(final DDDownloadBean entity, final long stopLocation) {
				super.onPause(entity, stopLocation);
				if (listenerMap.containsKey(entity.getId())) {
					final String id = entity.getId();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listenerMap.containsKey(id)) {
								DDDownloadListener listener = listenerMap.get(id);
								if (listener != null) {
									listener.onPause(stopLocation);
								}
							}
						}
					});
				}
			}

			@Override
			public void onComplete(DDDownloadBean entity) {
				super.onComplete(entity);
				final String id = entity.getId();
				// Cleanup is posted to the main thread, so it runs after listener events posted
				// earlier for this id.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						completeDownload(id);
					}
				});
			}

			@Override
			public void onFail(DDDownloadBean entity, final String errMsg) {
				super.onFail(entity, errMsg);
				final String id = entity.getId();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						failDownload(id, errMsg);
					}
				});

			}

			@Override
			public void onProgress(final DDDownloadBean entity, final long currentDownloadSize) {
				super.onProgress(entity, currentDownloadSize);
				if (listenerMap.containsKey(entity.getId())) {
					final String id = entity.getId();
					// Total size is read now, so the posted call reports the value at the time of
					// this progress event.
					final long totalSize = entity.getTotalSize();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listenerMap.containsKey(id)) {
								DDDownloadListener listener = listenerMap.get(id);
								if (listener != null) {
									listener.onProgress(totalSize, currentDownloadSize);
								}
							}
						}
					});
				}
			}

			@Override
			protected void updateEntity(DDDownloadBean entity) {
				super.updateEntity(entity);

				// Only entities still tracked are written, so a deleted or completed id is not
				// stored again. One lookup, as the main thread may remove the id meanwhile.
				String id = entity.getId();
				DDDownloadBean tracked = entityMap.get(id);
				if (tracked != null) {
					tracked.update(entity);
					mDownloadSqlite.updateDBData(id, entity);
				}
			}

			@Override
			public void onUpdateSpeed(DDDownloadBean entity, final long kbs) {
				super.onUpdateSpeed(entity, kbs);
				if (listenerMap.containsKey(entity.getId())) {
					final DDDownloadBean fentity = entity;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The listener is looked up again when the runnable runs; if it was
							// removed after posting, nothing is called.
							DDDownloadListener listener = listenerMap.get(fentity.getId());
							if (listener != null) {
								listener.onUpdateSpeed(fentity, kbs);
							}
						}
					});
				}
			}
		};
	}

	/**
	 * 初始化相关的参数
	 * */
	private void init() {
		mHandler = new Handler(Looper.getMainLooper());
		entityMap = new LinkedHashMap<String, DDDownloadBean>();
		taskMap = new HashMap<String, DDDownloadRunnable>();
		listenerMap = new HashMap<String, DDDownloadListener>();
		mDownloadSqlite = DDDownloadSQLite.getDownloadSqlite();
	}

	/**
	 * 获取所有正在下载或等待下载的对象
	 * */
	public List<DDDownloadBean> getAllSyncDownloadingLists() {
		// The database is read only when the cached list is null or empty; otherwise the in-memory
		// list, with its current states, is reused.
		if (mDownloadBeanList == null || mDownloadBeanList.size() <= 0) {
			mDownloadBeanList = mDownloadSqlite.getAllDownloadDoingList();
		}
		// entityMap is rebuilt from the list on each call, so ids tracked before but absent from
		// the list are dropped.
		entityMap.clear();
		for (int i = 0; i < mDownloadBeanList.size(); i++) {
			DDDownloadBean downloadBean = mDownloadBeanList.get(i);
			// Beans of type page_detail stay in the returned list but are not tracked in
			// entityMap, so the bulk start and pause methods skip them.
			if (!TextUtils.equals("page_detail", downloadBean.getDownLoadType())) {
				entityMap.put(downloadBean.getId(), downloadBean);
			}

		}
		// 已经下载完成的过渡数据
		if (mDownloadBeanList != null) {
			Iterator<DDDownloadBean> it = mDownloadBeanList.iterator();
			List<DDDownloadBean> completeBeans = new ArrayList<DDDownloadBean>();
			while (it.hasNext()) {
				DDDownloadBean downloadBean = it.next();
				if (downloadBean != null) {
					// Completed beans leave both the list and entityMap; collecting them first
					// avoids changing the list while iterating it.
					if (downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						completeBeans.add(downloadBean);
						entityMap.remove(downloadBean.getId());
					}
				}
			}
			mDownloadBeanList.removeAll(completeBeans);
		}
		return mDownloadBeanList;
	}

	public List<DDDownloadBean> getSyncDownloadingNoChildLists() {
		// Read fresh from the database on each call; each page_detail parent gets its children
		// attached and each child linked back to it.
		List<DDDownloadBean> resultBeans = mDownloadSqlite.getDownloadDoingNoChildList();
		for (int i = 0; i < resultBeans.size(); i++) {
			DDDownloadBean downloadBean = resultBeans.get(i);
			if (downloadBean != null && TextUtils.equals(downloadBean.getDownLoadType(), "page_detail")) {
				downloadBean.setChileBeans(mDownloadSqlite.getPageDetailDownloadChildList(downloadBean.getId()));
				// Starts true, so a parent with an empty child list also counts as finished.
				// Example: children in states 3, 3, 1 set it false; 3, 3 leave it true.
				boolean isCompleted = true;
				for (int j = 0; j < downloadBean.getChileBeans().size(); j++) {
					downloadBean.getChileBeans().get(j).setParent(downloadBean);
					if (downloadBean.getChileBeans().get(j).getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						isCompleted = false;
					}
				}
				//所有子任务都完成了，但是父任务没完成，更新数据库
				if(isCompleted&&downloadBean.getState()!=DDDownloadBean.DOWNLOAD_STATE_COMPLETE){
					// Corrects a stale parent in the database and re-sends the database count to
					// the count listener.
					downloadBean.setState(DDDownloadBean.DOWNLOAD_STATE_COMPLETE);
					mDownloadSqlite.updateDBData(downloadBean.getId(),
							downloadBean);
					notifyTaskCountChanged();
				}
			}
		}

		// 已经下载完成的过渡数据
		if (resultBeans != null) {
			// Completed beans, including parents just corrected above, are left out of the result.
			Iterator<DDDownloadBean> it = resultBeans.iterator();
			List<DDDownloadBean> completeBeans = new ArrayList<DDDownloadBean>();
			while (it.hasNext()) {
				DDDownloadBean downloadBean = it.next();
				if (downloadBean != null) {
					if (downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						completeBeans.add(downloadBean);
					}
				}
			}
			resultBeans.removeAll(completeBeans);
		}
		return resultBeans;
	}

	public List<DDDownloadBean> getDownloadFinishNoChildLists() {
		// Finished beans with page_detail children attached and back-linked, so callers can walk
		// from parent to child and back.
		List<DDDownloadBean> resultBeans = mDownloadSqlite.getDownloadFinishList();
		for (int i = 0; i < resultBeans.size(); i++) {
			DDDownloadBean downloadBean = resultBeans.get(i);
			if (downloadBean != null && 
					TextUtils.equals(downloadBean.getDownLoadType(), "page_detail")) {
				downloadBean.setChileBeans(mDownloadSqlite.getPageDetailDownloadChildList(downloadBean.getId()));
				for (int j = 0; j < downloadBean.getChileBeans().size(); j++) {
					downloadBean.getChileBeans().get(j).setParent(downloadBean);
				}
			}
		}
		return resultBeans;
	}
	
	

	/**
	 * 正在下载的个数
	 */
	public int getDownloadingCount() {
		// Read from the database rather than from entityMap.
		return mDownloadSqlite.getDownloadDoingCount();
	}

	public void setListener(String id, DDDownloadListener listener) {
		if (listener != null) {
			listenerMap.put(id, listener);
		}
	}

	/**
	 * 下载单个文件
	 * 
	 * @param id
	 *            作为唯一的标识符
	 * */
	public void doDownLoad(String id, String downLoadUrl, String dirPath) {
		doDownLoad(DDDownloadBean.buildDownloadEntity(id, downLoadUrl, dirPath), null);
	}

	/**
	 * 网页多媒体
	 */
	public void doDownLoad(List<String> urls, String id, String downLoadUrl, String dirPath, String typePage, Object extras) {
		doDownLoad(DDDownloadBean.buildDownloadMultiEntity(urls, id, downLoadUrl, dirPath, typePage, extras), null);
	}

	/**
	 * 驱动下载。使用线程池，默认是开启两个下载任务，其他的放入等待队列
	 * 
	 * @param entity
	 *            要下载的对象
	 * */
	public void doDownLoad(DDDownloadBean entity, DDDownloadListener listener) {
		// A null entity is logged and nothing is queued or tracked.
		if (entity == null) {
			mDownloadSqlite.addDownloadEntityToDB(entity);
			DDLog.e("DDDownloadManager", "doDownLoad(), entity == null");
			return;
		}

		// For a parent with children, only the parent row is stored here; each child goes through
		// this method on its own and gets its own runnable, map entries and waiting state. A
		// page_detail bean with null children falls through to the single-download branch.
		if (TextUtils.equals(entity.getDownLoadType(), "page_detail") && entity.getChileBeans() != null) {
			mDownloadSqlite.addDownloadEntityToDB(entity);// 保存内容数据
			for (int i = 0; i < entity.getChileBeans().size(); i++) {
				// 下载子内容
				doDownLoad(entity.getChileBeans().get(i), null);
			}
		} else {
			if (mDownloadBeanList == null) {
				mDownloadBeanList = new ArrayList<DDDownloadBean>();
			}
			String id = entity.getId();
			// 等待下载
			entity.setState(DDDownloadBean.DOWNLOAD_STATE_WAITING);
			// Registered before the network checks, so the listener is kept even if no runnable
			// starts below.
			setListener(id, listener);

			// New ids are inserted into the database; a known id only has its row updated, and the
			// bean already in entityMap stays the one the runnable uses.
			if (!entityMap.containsKey(id)) {
				entityMap.put(id, entity);
				mDownloadBeanList.add(entity);
				mDownloadSqlite.addDownloadEntityToDB(entity);
			} else {
				mDownloadSqlite.updateDBData(id, entity);
			}

			// When a task already exists for the id, the bean is marked waiting and stored, but no
			// second runnable is created.
			if (taskMap.containsKey(id)) {
				return;
			}
			if (DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
				// Runs on Wi-Fi, or on other networks only when the setting allows; otherwise the
				// bean stays waiting with no runnable, so a later start call can pick it up.
				if (DDSystemUtils.getNetType().equalsIgnoreCase("WIFI")
						|| DDSettingSharePreference.getSp().isDownloadWithoutWifi()) {
					// Takes the tracked bean from entityMap rather than the argument, so for a
					// known id the runnable works on the instance the other methods read.
					DDDownloadRunnable r = new DDDownloadRunnable(entityMap.get(id), getDownloadCallback());
					taskMap.put(id, r);
					mPool.execute(r);
					notifyTaskCountChanged();
					notifyTaskListState();
				}
				return;
			}
			// Reached only with no network: the bean stays waiting in memory and in the database.
			DDToast.showToast(DDApplication.getApp().getString(R.string.connect_network));
		}
	}

	/**
	 * Called from the callback's onStart; a child also switches its parent to downloading, written
	 * only when the parent is not already in that state.
	 */
	public void startDownload(DDDownloadBean entity) {
		// 下载中
		entity.setState(DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING);
		mDownloadSqlite.updateDBData(entity.getId(), entity);
		if (entity.getParent() != null && entity.getParent().getState() != DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING) {
			entity.getParent().setState(DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING);
			mDownloadSqlite.updateDBData(entity.getParent().getId(), entity.getParent());
		}
	}

	/**
	 * 暂停下载
	 * 
	 * @param id
	 */
	public void pauseDownload(String id) {
		pauseDownload(id, 0);
	}

	/**
	 * 暂停下载
	 * 
	 * @param id
	 * @param state
	 *            暂停后设置的状态
	 */
	public void pauseDownload(String id, int state) {
		if (taskMap.containsKey(id)) {
			// The runnable is asked to stop and dropped from taskMap, so a later doDownLoad for
			// this id creates a fresh runnable instead of returning early.
			taskMap.get(id).setPause(true);
			taskMap.remove(id);
		}
		// The state is saved even when no runnable existed, such as for a bean still waiting for
		// the network.
		if (entityMap.containsKey(id)) {

			DDDownloadBean downloadBean = entityMap.get(id);
			downloadBean.setState(state);
			mDownloadSqlite.updateDBData(id, downloadBean);
		}
		notifyTaskListState();
	}

	/**
	 * 完成下载，删除数据
	 */
	private void completeDownload(String id) {
		// Runs on the main thread; the listener is told before the maps are cleared.
		if (listenerMap.containsKey(id)) {
			listenerMap.get(id).onComplete();
		}
		if (entityMap.containsKey(id)) {
			DDDownloadBean downloadBean = entityMap.get(id);
			// A bean with no parent id is a standalone download; a child also decides whether its
			// parent is done.
			if (TextUtils.isEmpty(downloadBean.getParentId())) {
				downloadBean.setState(DDDownloadBean.DOWNLOAD_STATE_COMPLETE);
				mDownloadSqlite.updateDBData(id, downloadBean);
			} else {
				// The child row is written first, so the sibling query below already sees it as
				// complete. Example: siblings 3, 3 plus this one now 3 mark the parent complete;
				// any sibling at 1 or 2 leaves the parent unchanged.
				downloadBean.setState(DDDownloadBean.DOWNLOAD_STATE_COMPLETE);
				DDDownloadSQLite.getDownloadSqlite().updateDBData(downloadBean.getId(), downloadBean);

				DDDownloadBean parentBean = mDownloadSqlite.findDBDataById(downloadBean.getParentId());
				List<DDDownloadBean> chileBeans = mDownloadSqlite.getPageDetailDownloadChildList(downloadBean.getParentId());
				boolean isCompleted = true;
				for (int i = 0; i < chileBeans.size(); i++) {
					if (chileBeans.get(i).getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						isCompleted = false;
					}
				}
				if (isCompleted) {
					parentBean.setState(DDDownloadBean.DOWNLOAD_STATE_COMPLETE);
					DDDownloadSQLite.getDownloadSqlite().updateDBData(parentBean.getId(), parentBean);
				}
			}
		}
		// Dropped from all three maps, so the id is no longer counted by notifyTaskListState or
		// restarted by startAllDownloadTask.
		listenerMap.remove(id);
		entityMap.remove(id);
		taskMap.remove(id);
		notifyTaskCountChanged();
		notifyTaskListState();
	}

	/**
	 * 下载失败，移除监听和任务
	 * 
	 * @param id
	 */
	private void failDownload(String id, String errMsg) {
		// The bean stays in entityMap with its state unchanged here, so continueDownload can still
		// restart it; only the listener and task are dropped.
		if (listenerMap.containsKey(id)) {
			DDDownloadListener listener = listenerMap.get(id);
			if (listener != null) {
				listener.onFail(errMsg);
			}
		}
		listenerMap.remove(id);
		taskMap.remove(id);
		notifyTaskListState();
	}

	/**
	 * 删除下载任务和删除下载文件
	 */
	public void deleteDownload(DDDownloadBean entity) {
		// Removed from entityMap first, so the callback's updateEntity stops writing this id back
		// to the database.
		String id = entity.getId();
		entityMap.remove(id);
		if (mDownloadBeanList != null) {
			for (Iterator<DDDownloadBean> it = mDownloadBeanList.iterator(); it.hasNext();) {
				DDDownloadBean bean = it.next();
				if (bean != null && TextUtils.equals(id, bean.getId())) {
					it.remove();
				}
			}
		}
		// A running task is told to stop before its file and database row are removed.
		if (taskMap.containsKey(id)) {
			taskMap.get(id).setPause(true);
			notifyTaskCountChanged();
		}

		// 删除下载文件夹
		DDFileUtils.deleteFile(entity.getFileAbsolutePath());
		// 删除数据库中下载的数据
		DDDownloadSQLite.getDownloadSqlite().deleteDBDownloadEntity(entity);

		// 删除其他的集合内容
		listenerMap.remove(id);
		taskMap.remove(id);
		notifyTaskCountChanged();
		notifyTaskListState();
	}

	/**
	 * 删除下载任务和删除下载文件
	 */
	public void deleteDownload(DDDownloadBean... beans) {
		// Each element is deleted in order through the single-bean method.
		if (beans == null) {
			return;
		}
		for (int i = 0; i < beans.length; i++) {
			deleteDownload(beans[i]);
		}
	}

	/**
	 * 继续下载
	 * 
	 * @param id
	 * */
	public void continueDownload(String id, DDDownloadListener listener) {
		// Only ids still tracked can be resumed; a non-null listener replaces the stored one.
		if (entityMap.containsKey(id)) {
			doDownLoad(entityMap.get(id), listener);
		}
	}

	/**
	 * 暂停所有子任务
	 */
	public void pauseAllDownloadTask() {
		for (String key : entityMap.keySet()) {
			DDDownloadBean downloadBean = entityMap.get(key);
			// Skips beans already complete (3), paused (0) or paused by network (-2), so waiting
			// and downloading beans get state 0.
			if (downloadBean != null && downloadBean.getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE && downloadBean.getState() != DDDownloadBean.DOWNLOAD_STATE_PAUSE_BY_NETWORK_CHANDED
					&& downloadBean.getState() != DDDownloadBean.DOWNLOAD_STATE_PAUSE) {
				pauseDownload(key);
			}
		}
	}

	/**
	 * 因为网络切断而暂停下载中和等待中的任务
	 */
	public void pauseAllDownloadByNetWorkChangedTask() {
		// Only downloading and waiting beans get state -2, so beans paused by the user keep state
		// 0 and the two cases stay distinct.
		for (String key : entityMap.keySet()) {
			DDDownloadBean downloadBean = entityMap.get(key);
			if (downloadBean != null && (downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING || downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_WAITING)) {
				pauseDownload(key, -2);
			}
		}
	}

	/**
	 * 开始所有子任务
	 */
	public void startAllDownloadTask() {
		// An empty map is filled from the cached list or database first, so a start before any
		// listing still finds stored tasks.
		if (entityMap.size() == 0) {
			getAllSyncDownloadingLists();
		}
		for (String key : entityMap.keySet()) {
			// Each tracked bean is requeued with its stored listener; ids with a running task are
			// only marked waiting, and the pool's two threads limit how many actually run.
			doDownLoad(entityMap.get(key), listenerMap.get(key));
		}
	}

	/**
	 * Optional; receives the database's in-progress count after queueing, completion, deletion and
	 * parent correction.
	 */
	private DDDownloadTaskCountListener downloadTaskCountListener;

	public void setDownloadTaskCountListener(DDDownloadTaskCountListener downloadTaskCountListener) {
		this.downloadTaskCountListener = downloadTaskCountListener;
	}

	private void notifyTaskCountChanged() {
		if (downloadTaskCountListener == null) {
			return;
		}
		if (entityMap == null) {
			return;
		}
		// Reports the database count, not the size of entityMap.
		downloadTaskCountListener.onChange(mDownloadSqlite.getDownloadDoingCount());
	}

	// ----------------------------- DownloadTasksState
	// ------------------------------
	private DDDownloadTasksStateListener downloadTasksStateListener;

	public void setDownloadTasksStateListener(DDDownloadTasksStateListener downloadTasksStateListener) {
		this.downloadTasksStateListener = downloadTasksStateListener;
	}

	/**
	 * Walks entityMap in insertion order and stops at the first downloading or waiting bean.
	 * Example: states 0, 2 give TASKS_HAVE_DOWNLOADING; states 0, -2 give TASKS_NO_DOWNLOADING; an
	 * empty map gives TASKS_NO_DOWNLOAD.
	 */
	private synchronized void notifyTaskListState() {
		if (downloadTasksStateListener == null) {
			return;
		}
		if (entityMap != null && entityMap.size() > 0) {
			for (String key : entityMap.keySet()) {
				DDDownloadBean downloadBean = entityMap.get(key);
				if (downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING || downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_WAITING) {
					downloadTasksStateListener.onStateChange(TASKS_HAVE_DOWNLOADING);
					return;
				}
			}
			downloadTasksStateListener.onStateChange(TASKS_NO_DOWNLOADING);
			return;
		}
		downloadTasksStateListener.onStateChange(TASKS_NO_DOWNLOAD);
	}

	/**
	 * Same classification as notifyTaskListState, returned instead of sent to the listener.
	 */
	public int getTasksCurrentState() {
		// The result for a non-empty map with nothing downloading or waiting.
		int tasksState = TASKS_NO_DOWNLOADING;
		if (entityMap != null && entityMap.size() > 0) {
			for (String key : entityMap.keySet()) {
				DDDownloadBean downloadBean = entityMap.get(key);
				if (downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING || downloadBean.getState() == DDDownloadBean.DOWNLOAD_STATE_WAITING) {
					return TASKS_HAVE_DOWNLOADING;
				}
			}
		} else {
			tasksState = TASKS_NO_DOWNLOAD;
		}
		return tasksState;
	}

}
