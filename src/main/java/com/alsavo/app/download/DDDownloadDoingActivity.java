/*
 * Shows the user's unfinished downloads, lets them pause or resume one entry or all entries, and
 * lets them select entries for deletion. appendData loads the rows from DDDownloadManager, and
 * getItemView builds one row view per entry. setItemListener and setListener then register a
 * manager callback for each task id, or for each child id of a "page_detail" group, so progress
 * and state changes rewrite the bean and redraw its row. A completed entry is removed through
 * setState. A group is removed only once all its children are complete. The manager's task-state
 * callback drives the all-start/all-pause button, and deletion works on a copy of the selection in
 * a worker thread before the list is updated on the UI thread.
 */
package com.alsavo.app.download;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.app.download.base.DDDownloadBaseActivity;
import com.alsavo.app.download.bean.DDDownloadBean;
import com.alsavo.app.download.callback.DDDownloadListener;
import com.alsavo.app.download.callback.DDDownloadTasksStateListener;
import com.alsavo.app.download.item.DDDownloadIPageCacheItemView;
import com.alsavo.app.download.item.DDDownloadItemView;
import com.alsavo.app.download.item.ItemChooseInterface;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDOffLineCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.android.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the choose-all, delete and all-operate controls. It is also
 * registered in init as the manager's task-state listener, which feeds onStateChange.
 */
public class DDDownloadDoingActivity extends DDDownloadBaseActivity implements View.OnClickListener, DDDownloadTasksStateListener {

	@InjectByName
	private TextView tv_all_operate;
	@InjectByName
	private LinearLayout ll_bottom_delete;
	@InjectByName
	private RelativeLayout rl_all_operate;
	@InjectByName
	private TextView tv_delete;
	@InjectByName
	private TextView tv_choose_all;
	@InjectByName
	private ListViewLayout lv_download_doing;

	/**
	 * Membership is tested by bean equality through contains and remove. Tapping an entry toggles
	 * it, choose-all fills or empties the list, and cancel or a finished delete clears it.
	 */
	private List<DDDownloadBean> selectItems;// 列表中已经选择的对象
	/**
	 * Holds the rows in adapter order. appendData replaces it with the manager's list. Callbacks
	 * and clicks index into it by row position, so it must stay in step with the adapter's items.
	 */
	private ArrayList<DDDownloadBean> downloadDoingList;
	private DataAdapter listAdapter;

	/**
	 * Icons for the all-operate button: the pause icon while tasks run, the start icon otherwise.
	 */
	private Drawable allPauseDrawable, allStartDrawable;

	/**
	 * The selection count last applied to the delete button. -1 makes the first check in
	 * getDownloadView always update the button, and later it updates only when the count changes.
	 */
	private int lastSelectSize = -1;
	private View rootView;
	/**
	 * Set only by handleAllOperation. It decides whether a tap on the all-operate button pauses
	 * everything or starts everything.
	 */
	private boolean hasDownloadDoingTasks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates and injects only once. Injection.init2 fills the @InjectByName fields, and init
		// uses them, so the injection must come first.
		if (rootView == null) {
			rootView = LayoutInflater.from(mContext).inflate(R.layout.download_doing_activity, null, false);
			setContentView(rootView);
			Injection.init2(mContext, rootView);
		}
		init();
	}

	private void init() {
		downloadDoingList = new ArrayList<>();
		selectItems = new ArrayList<>();
		allPauseDrawable = mContext.getResources().getDrawable(R.drawable.download_suspend);
		allStartDrawable = mContext.getResources().getDrawable(R.drawable.down);
		tv_all_operate.setCompoundDrawablePadding(DDScreenUtils.dpToPx(6.0F));

		// The adapter starts without data; rows arrive later when appendData calls
		// lv_download_doing.showData.
		listAdapter = new DownloadDataAdapter(null);

		lv_download_doing.removeHeaderView();
		lv_download_doing.getListView().setPullRefreshEnable(false);
		lv_download_doing.getListView().stopRefresh();
		lv_download_doing.getListView().setVerticalScrollBarEnabled(true);
		lv_download_doing.getListView().setAdapter(listAdapter);
		lv_download_doing.getListView().setPullLoadEnable(false); // after setAdapter, which turns load more on
		lv_download_doing.setEmptyImage(R.drawable.dd_tip_empty_downloading_2x);
		lv_download_doing.setAllowRefresh(false);
		lv_download_doing.getListView().setFocusable(true);
		lv_download_doing.getListView().setFocusableInTouchMode(true);
		lv_download_doing.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row. Position p maps to list index p - 1, so a tap at
				// position 3 acts on downloadDoingList.get(2).
				if (position == 0) {
					return;
				}
				if (downloadDoingList == null || downloadDoingList.size() <= 0) {
					return;
				}
				DDDownloadBean bean = downloadDoingList.get(position - 1);
				if (bean == null) {
					return;
				}
				// In delete mode a tap only toggles the selection. The redraw updates the check
				// marks and, through getDownloadView, the count on the delete button.
				if (isDelete) {
					if (selectItems.contains(bean)) {
						selectItems.remove(bean);
					} else {
						selectItems.add(bean);
					}
					listAdapter.notifyDataSetChanged();
					return;
				}

				// Paused, network-paused and failed entries resume. On a non-Wi-Fi network the
				// user must first confirm, and with no network only a toast appears. Waiting or
				// downloading entries pause, and entries in any other state ignore the tap.
				if (bean.getState() == DDDownloadBean.DOWNLOAD_STATE_PAUSE || bean.getState() == DDDownloadBean.DOWNLOAD_STATE_PAUSE_BY_NETWORK_CHANDED
						|| bean.getState() == DDDownloadBean.DOWNLOAD_STATE_FAIL) {
					if (DDSystemUtils.isNetworkAvailable(mContext)) {
						if (!DDSystemUtils.getNetType().equalsIgnoreCase("WIFI")) {
							DDAlert.showAlertDialog(mContext, "", getString(R.string.no_wifi_status_tip),
									new DDAlert.OnAlertDialogCancelListener() {
										@Override
										public void onCancel(Dialog dialog) {
											dialog.dismiss();
										}
									}, new DDAlert.OnAlertDialogOkListener() {
										@Override
										public void onOK(Dialog dialog) {
											// Confirming stores the allow-download setting before
											// resuming, so the choice is kept for later.
											DDSettingSharePreference.getSp().enableDownload(true);
											doDownload(bean);
										}
									});
						} else {
							doDownload(bean);
						}
					} else {
						DDToast.showToast(getString(R.string.alsavo_string_203));
					}
				} else if (bean.getState() == DDDownloadBean.DOWNLOAD_STATE_WAITING || bean.getState() == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING) {
					doPauseDownload(bean);
				}
			}
		});

		ll_bottom_delete.setVisibility(View.VISIBLE);
		rl_all_operate.setVisibility(View.VISIBLE);
		tv_choose_all.setVisibility(View.GONE);
		tv_delete.setVisibility(View.GONE);
		tv_choose_all.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		rl_all_operate.setOnClickListener(this);

		// Registered before loading data, so the all-operate button can follow the manager's state
		// from now on.
		DDDownloadManager.getDownloadManager().setDownloadTasksStateListener(this);
		appendData();

		// Runs after appendData so that pauseDownloadAll walks the loaded rows. With no network
		// everything pauses. On mobile data with the without-Wi-Fi setting off, everything pauses
		// only if the manager reports at least one running download.
		if (!DDSystemUtils.isNetworkAvailable(this)) {
			DDToast.showToast(getString(R.string.alsavo_string_203));
			pauseDownloadAll();
		} else if (DDSystemUtils.isNetworkAvailable(mContext) && !DDSystemUtils.getNetType().equalsIgnoreCase("WIFI")
				&& !DDSettingSharePreference.getSp().isDownloadWithoutWifi()) {
			if (DDDownloadManager.getDownloadManager().getDownloadingCount() > 0) {
				DDToast.showToast(getString(R.string.pause_without_wifi));
				pauseDownloadAll();
			}
		}

		// The delete button starts disabled. The all-operate button starts from the manager's
		// current state, using the same test against 2 as onStateChange.
		handlerBottomDelete(false);
		handleAllOperation(DDDownloadManager.getDownloadManager().getTasksCurrentState() == 2);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.download_doing));
	}

	@Override
	public void onClick(View v) {
		// Toggles the selection as a whole. If some rows are unselected, all the missing ones are
		// added; otherwise the selection is cleared. With 3 rows and 1 selected, a tap selects all
		// 3, and a second tap clears them.
		if (v.getId() == R.id.tv_choose_all) {
			if (downloadDoingList == null || downloadDoingList.size() <= 0) {
				return;
			}
			if (downloadDoingList.size() > selectItems.size()) {
				for (DDDownloadBean bean : downloadDoingList) {
					if (!selectItems.contains(bean)) {
						selectItems.add(bean);
					}
				}
			} else {
				selectItems.clear();
			}
			listAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.tv_delete) {

			DDAlert.showAlertDialog(mContext, "", getString(R.string.alsavo_string_204),
					new DDAlert.OnAlertDialogCancelListener() {
						@Override
						public void onCancel(Dialog dialog) {
							dialog.dismiss();
						}
					}, new DDAlert.OnAlertDialogOkListener() {
						@Override
						public void onOK(Dialog dialog) {
							// Puts the bottom bar back in normal mode before the deletion starts.
							tv_cancel_delete.setVisibility(View.GONE);
							img_delete_file.setVisibility(View.VISIBLE);
							rl_all_operate.setVisibility(View.VISIBLE);
							tv_delete.setVisibility(View.GONE);
							tv_choose_all.setVisibility(View.GONE);
							// Cache, database and download deletion run off the UI thread. The
							// list and adapter change only inside runOnUiThread. The worker and
							// the UI step both use a copy of selectItems taken here, so taps in
							// between do not change what is deleted.
							final List<DDDownloadBean> deleteItems = new ArrayList<>(selectItems);
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Each selected entry loses its page cache. A group entry also
									// has its database record removed and a delete issued for
									// every child. A single entry gets one delete for itself.
									for (int i = 0; i < deleteItems.size(); i++) {
										DDOffLineCacheUtils.deleteCache(deleteItems.get(i).getPageCacheKey());
										if (deleteItems.get(i).getChileBeans() != null) {
											DDDownloadSQLite.getDownloadSqlite().deleteDBDownloadEntity(deleteItems.get(i));
											for (int j = 0; j < deleteItems.get(i).getChileBeans().size(); j++) {
												DDDownloadManager.getDownloadManager().deleteDownload(
														deleteItems.get(i).getChileBeans().get(j));
											}
										} else {
											DDDownloadManager.getDownloadManager().deleteDownload(deleteItems.get(i));
										}
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Removes each deleted bean from both the list and the
											// adapter so row positions stay aligned; null beans
											// are skipped.
											for (DDDownloadBean bean : deleteItems) {
												if (downloadDoingList == null || bean == null) {
													continue;
												}
												downloadDoingList.remove(bean);
												listAdapter.removeItem(bean);
											}
											selectItems.clear();
											handlerBottomDelete(false);

											// When nothing is left, the bottom bar is hidden and
											// the empty image is shown.
											if (downloadDoingList == null || downloadDoingList.size() < 1) {
												showBottomBar(false);
												listAdapter.notifyDataSetChanged();
											}
											// Delete mode ends only after the list has been
											// updated.
											isDelete = false;
										}
									});

								}
							}).start();

						}
					});
		} else if (v.getId() == R.id.rl_all_operate) {
			// The all-operate button does nothing but show a toast when there are no rows.
			if (downloadDoingList == null || downloadDoingList.size() < 1) {
				DDToast.showToast(getString(R.string.no_file_download_tip));
				return;
			}

			// Pausing needs no network check. Starting needs a network, and off Wi-Fi it also
			// needs the user's confirmation, which stores the allow-download setting first.
			if (hasDownloadDoingTasks) {
				pauseDownloadAll();
			} else {
				if (!DDSystemUtils.isNetworkAvailable(this.mContext)) {
					DDToast.showToast(getString(R.string.alsavo_string_203));
				} else {
					if (DDSystemUtils.getNetType().equalsIgnoreCase("WIFI")) {
						startDownloadAll();
					} else {
						DDAlert.showAlertDialog(mContext, "", getString(R.string.no_wifi_status_tip),
								new DDAlert.OnAlertDialogCancelListener() {
									@Override
									public void onCancel(Dialog dialog) {
										dialog.dismiss();
									}
								}, new DDAlert.OnAlertDialogOkListener() {
									@Override
									public void onOK(Dialog dialog) {
										DDSettingSharePreference.getSp().enableDownload(true);
										startDownloadAll();
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Binds the manager's callbacks for one task id to a bean and the row view showing it.
	 * Completed beans get no listener. The position is the list index for a top-level bean, or the
	 * child index inside its group when called from setItemListener. Every callback does nothing
	 * once activityIsNULL reports true.
	 */
	private void setListener(final DDDownloadBean bean, final int position, final ViewHolder holder) {
		if (bean == null) {
			return;
		}
		if (bean.getState() == DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
			return;
		}
		DDDownloadManager.getDownloadManager().setListener(bean.getId(), new DDDownloadListener() {
			@Override
			public void onStart(long totalSize) {
				super.onStart(totalSize);
				if (activityIsNULL()) {
					return;
				}
				// Starting a child also marks its group as downloading, so the group row shows
				// activity.
				if (bean.getParent() != null) {
					bean.getParent().setState(DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING);
				}
				bean.setState(DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING);
				holder.setData(position, bean);
			}

			@Override
			public void onFail(String url) {
				super.onFail(url);
				if (activityIsNULL()) {
					return;
				}
				bean.setState(DDDownloadBean.DOWNLOAD_STATE_FAIL);
				if (holder != null) {
					holder.setData(position, bean);
				}
			}

			@Override
			public void onPause(long currentLocation) {
				super.onPause(currentLocation);
				if (activityIsNULL()) {
					return;
				}
				bean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
				if (holder != null) {
					holder.setData(position, bean);
				}
			}

			@Override
			public void onProgress(long totalSize, long currentLocation) {
				super.onProgress(totalSize, currentLocation);
				if (activityIsNULL()) {
					return;
				}
				// Progress is only stored, not drawn; the row shows it on its next setData call,
				// such as the one made by onUpdateSpeed.
				bean.setTotalSize(totalSize);
				bean.setCurrentLocation(currentLocation);
			}

			@Override
			public void onComplete() {
				super.onComplete();
				if (activityIsNULL()) {
					return;
				}
				// Completion goes through setState, which may remove the row or its group from the
				// list.
				setState(bean, DDDownloadBean.DOWNLOAD_STATE_COMPLETE);
				if (holder != null) {
					holder.setData(position, bean);
				}
			}

			@Override
			public void onPre(long totalSize) {
				super.onPre(totalSize);
			}

			@Override
			public void onUpdateSpeed(DDDownloadBean speedBean, long speed) {
				super.onUpdateSpeed(speedBean, speed);
				if (activityIsNULL()) {
					return;
				}

				bean.setSpeed(speed);
				if (holder != null) {
					holder.setData(position, bean);
				}
			}
		});
	}

	/**
	 * Handles only the complete state. A top-level bean is removed from the list and the adapter.
	 * For a child, its group is looked up in the list and the matching child is marked complete.
	 * If every child is now complete, the group is marked complete and removed. The group's record
	 * is written to the database either way.
	 */
	private void setState(DDDownloadBean bean, int state) {
		if (downloadDoingList == null || downloadDoingList.size() <= 0) {
			return;
		}
		DDDownloadBean tempBean = bean;
		if (TextUtils.isEmpty(bean.getParentId())) {
			tempBean = bean;
		} else {
			tempBean = bean.getParent();
		}
		// For a child this is the index of its parent; a top-level bean uses its own index.
		int index = downloadDoingList.indexOf(tempBean);
		switch (state) {
		case DDDownloadBean.DOWNLOAD_STATE_COMPLETE:
			if (TextUtils.isEmpty(bean.getParentId())) {
				downloadDoingList.remove(bean);
				listAdapter.removeItem(bean);
			} else {
				DDDownloadBean fatherBean = downloadDoingList.get(index);
				boolean isAllFinish = true;
				// Example: a group of 3 children with 2 already complete. When the third
				// completes, no child fails the check, isAllFinish stays true, and the group row
				// is removed.
				for (int i = 0; i < fatherBean.getChileBeans().size(); i++) {
					DDDownloadBean childBean = fatherBean.getChileBeans().get(i);
					if (TextUtils.equals(childBean.getId(), bean.getId())) {
						childBean.setState(state);
					}
					if (childBean.getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						isAllFinish = false;
					}
				}
				if (isAllFinish) {
					fatherBean.setState(DDDownloadBean.DOWNLOAD_STATE_COMPLETE);
					downloadDoingList.remove(fatherBean);
					listAdapter.removeItem(fatherBean);
				}
				DDDownloadSQLite.getDownloadSqlite().updateDBData(fatherBean.getId(), fatherBean);

			}

			// If the last row was just removed, the bottom bar is hidden and the empty view is
			// shown.
			if (downloadDoingList.size() <= 0) {
				showBottomBar(false);
				listAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Rebuilds the rows from scratch. Old items are cleared from the list and the adapter, then
	 * the field is replaced with the manager's list, cast to ArrayList. The row data or the empty
	 * view is shown, and the bottom bar is shown or hidden to match.
	 */
	private void appendData() {
		if (downloadDoingList != null && downloadDoingList.size() > 0) {
			downloadDoingList.clear();
			this.listAdapter.clearData();
		}
		downloadDoingList = (ArrayList<DDDownloadBean>) DDDownloadManager.getDownloadManager().getSyncDownloadingNoChildLists();
		if (downloadDoingList != null && downloadDoingList.size() > 0) {
			ll_bottom_delete.setVisibility(View.VISIBLE);
			lv_download_doing.showData(downloadDoingList, false);
		} else {
			ll_bottom_delete.setVisibility(View.GONE);
			lv_download_doing.showEmpty();
		}
	}

	/**
	 * Pauses every task in the manager, then copies that onto the local beans. Every row becomes
	 * paused, and every child does too unless it is already complete. A single redraw follows.
	 */
	private void pauseDownloadAll() {
		DDDownloadManager.getDownloadManager().pauseAllDownloadTask();
		for (int i = 0; i < downloadDoingList.size(); i++) {
			DDDownloadBean bean = downloadDoingList.get(i);
			bean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
			if (bean.getChileBeans() != null) {
				for (int docos = 0; docos < bean.getChileBeans().size(); docos++) {
					DDDownloadBean docBean = bean.getChileBeans().get(docos);
					if (docBean.getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						docBean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
					}
				}

			}
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Like pauseDownloadAll, but it calls the manager's network-change pause. Only children that
	 * are downloading or waiting are marked paused, so failed children keep their state.
	 */
	private void pauseAllDownloadByNetWorkChanged() {
		DDDownloadManager.getDownloadManager().pauseAllDownloadByNetWorkChangedTask();
		for (int i = 0; i < downloadDoingList.size(); i++) {
			DDDownloadBean bean = downloadDoingList.get(i);
			bean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
			if (bean.getChileBeans() != null) {
				for (int docos = 0; docos < bean.getChileBeans().size(); docos++) {
					DDDownloadBean docBean = bean.getChileBeans().get(docos);
					if (docBean.getState() == DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING || docBean.getState() == DDDownloadBean.DOWNLOAD_STATE_WAITING) {
						docBean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
					}
				}

			}
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts every task in the manager. Each row is marked downloading, and each unfinished child
	 * is marked waiting until its own onStart callback arrives.
	 */
	private void startDownloadAll() {
		DDDownloadManager.getDownloadManager().startAllDownloadTask();
		for (int i = 0; i < downloadDoingList.size(); i++) {
			DDDownloadBean bean = downloadDoingList.get(i);
			bean.setState(DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING);
			if (bean.getChileBeans() != null) {
				for (int docos = 0; docos < bean.getChileBeans().size(); docos++) {
					DDDownloadBean docBean = bean.getChileBeans().get(docos);
					if (docBean.getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
						docBean.setState(DDDownloadBean.DOWNLOAD_STATE_WAITING);
					}
				}
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * A single entry continues its own task id. For a group, each unfinished child is marked
	 * waiting, and the manager is asked to continue every child's id.
	 */
	private void doDownload(final DDDownloadBean bean) {
		if (bean == null) {
			return;
		}
		bean.setState(DDDownloadBean.DOWNLOAD_STATE_DOWNLOADING);
		if (bean.getChileBeans() == null) {
			DDDownloadManager.getDownloadManager().continueDownload(bean.getId(), null);
		} else {
			for (int docos = 0; docos < bean.getChileBeans().size(); docos++) {
				if (bean.getChileBeans().get(docos).getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
					bean.getChileBeans().get(docos).setState(DDDownloadBean.DOWNLOAD_STATE_WAITING);
				}
				DDDownloadManager.getDownloadManager().continueDownload(bean.getChileBeans().get(docos).getId(), null);
			}
		}
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * A single entry pauses its own task id. For a group, every child id is paused, and children
	 * already complete keep their complete state.
	 */
	private void doPauseDownload(final DDDownloadBean bean) {
		if (bean == null) {
			return;
		}
		bean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
		if (bean.getChileBeans() == null) {
			DDDownloadManager.getDownloadManager().pauseDownload(bean.getId());
		} else {
			for (int i = 0; i < bean.getChileBeans().size(); i++) {
				DDDownloadBean childBean = bean.getChileBeans().get(i);
				DDDownloadManager.getDownloadManager().pauseDownload(childBean.getId());
				if (childBean.getState() != DDDownloadBean.DOWNLOAD_STATE_COMPLETE) {
					childBean.setState(DDDownloadBean.DOWNLOAD_STATE_PAUSE);
				}
			}

		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The button update is handed to post rather than done in the callback itself. A state of 2
	 * shows the all-pause button; any other value shows the all-start button.
	 */
	@Override
	public void onStateChange(final int currentState) {
		post(new Runnable() {
			@Override
			public void run() {
				handleAllOperation(currentState == 2);
			}
		});
	}

	/**
	 * True shows the pause icon and the all-pause text and sets the flag, so the next tap on the
	 * button pauses all. False does the reverse.
	 */
	public void handleAllOperation(boolean currentState) {
		if (currentState) {
			tv_all_operate.setCompoundDrawablesWithIntrinsicBounds(allPauseDrawable, null, null, null);
			tv_all_operate.setText(R.string.all_pause);
			hasDownloadDoingTasks = true;
		} else {
			tv_all_operate.setCompoundDrawablesWithIntrinsicBounds(allStartDrawable, null, null, null);
			tv_all_operate.setText(R.string.all_start);
			hasDownloadDoingTasks = false;
		}
	}

	/**
	 * "page_detail" entries get a group view that builds one child item per child bean. All other
	 * entries get a single item view. Listeners are bound here when the view is created, and null
	 * data yields no view.
	 */
	@Override
	protected ViewHolder getItemView(int position, Object data) {
		ViewHolder holder = null;
		if (data != null) {
			DDDownloadBean bean = (DDDownloadBean) data;
			if (TextUtils.equals(bean.getDownLoadType(), "page_detail")) {
				DDDownloadIPageCacheItemView iCacheItemView = new DDDownloadIPageCacheItemView(mContext, mStyleConfig);
				iCacheItemView.hideLoadingUI(false);
				iCacheItemView.setChildren(bean.getChileBeans());
				setItemListener(position, iCacheItemView);
				holder = iCacheItemView;
			} else {
				DDDownloadItemView downloadItemView = new DDDownloadItemView(mContext, mStyleConfig);
				downloadItemView.hideLoadingUI(false);
				setItemListener(position, downloadItemView);
				holder = downloadItemView;
			}
		}
		return holder;
	}

	/**
	 * For a group row, child i of the bean is bound to child item i of the group view. The cast
	 * holds because getItemView builds a group view for every bean that has children.
	 */
	private void setItemListener(int position, ViewHolder holder) {
		if (downloadDoingList == null || downloadDoingList.size() <= 0) {
			return;
		}
		if (downloadDoingList.get(position).getChileBeans() == null) {
			setListener(downloadDoingList.get(position), position, holder);
		} else {
			for (int i = 0; i < downloadDoingList.get(position).getChileBeans().size(); i++) {
				setListener(downloadDoingList.get(position).getChileBeans().get(i), i,
						((DDDownloadIPageCacheItemView) holder).getChildItem(i));
			}
		}
	}

	/**
	 * Shows or hides each row's check mark according to delete mode and ticks it if the bean is
	 * selected. In delete mode it refreshes the delete button only when the selection count has
	 * changed.
	 */
	@Override
	protected void getDownloadView(int position, ViewHolder holder) {
		if (holder != null) {
			if (holder instanceof ItemChooseInterface) {
				ItemChooseInterface chooselIcaCacheItemView = (ItemChooseInterface) holder;
				if (chooselIcaCacheItemView != null) {
					chooselIcaCacheItemView.setIsShowItemChoose(isDelete);
					if (downloadDoingList != null && downloadDoingList.size() > 0) {
						DDDownloadBean bean = downloadDoingList.get(position);
						chooselIcaCacheItemView.setIsItemChoose(selectItems.contains(bean));
					}
				}
			}
			if (isDelete == true) {
				if (lastSelectSize != selectItems.size()) {
					handlerBottomDelete(selectItems.size() > 0);
					lastSelectSize = selectItems.size();
				}
			}

		}
	}

	/**
	 * Returns the hash code of the row's download type string, so rows of the same type share a
	 * value; an empty list gives 0.
	 */
	@Override
	protected int getDownloadItemViewType(int position) {
		if (downloadDoingList == null || downloadDoingList.size() <= 0) {
			return 0;
		}

		return downloadDoingList.get(position).getDownLoadType().hashCode();
	}

	@Override
	protected int getDownloadViewTypeCount() {
		return 2;
	}

	/**
	 * Enabled, the button is clickable and shows dark text with the count; with 2 selected the
	 * label is followed by "(2)". Disabled, it shows the plain label in grey.
	 */
	private void handlerBottomDelete(boolean isEnable) {
		tv_delete.setClickable(isEnable);
		tv_delete.setTextColor(Color.parseColor(isEnable ? "#333333" : "#bababa"));
		tv_delete.setText(isEnable ? (getString(R.string.alsavo_string_100) + "(" + selectItems.size() + ")") : getString(R.string.alsavo_string_100));
	}

	/**
	 * Leaving delete mode restores the all-operate bar, drops the selection and redraws the rows
	 * to clear their check marks.
	 */
	@Override
	protected void doActionBarCancel() {
		super.doActionBarCancel();
		showAllOperate(true);
		selectItems.clear();
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Entering delete mode swaps the all-operate bar for choose-all and delete, and redraws the
	 * rows to show the check marks.
	 */
	@Override
	protected void doActionBarDelete() {
		super.doActionBarDelete();
		showAllOperate(false);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * True shows only the all-operate button; false hides it and shows choose-all and delete.
	 */
	public void showAllOperate(boolean s) {
		rl_all_operate.setVisibility(s ? View.VISIBLE : View.GONE);
		tv_choose_all.setVisibility(s ? View.GONE : View.VISIBLE);
		tv_delete.setVisibility(!s ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hiding the bar also switches the list to its empty view; showing it changes only the bar.
	 */
	public void showBottomBar(boolean s) {
		ll_bottom_delete.setVisibility(s ? View.VISIBLE : View.GONE);
		if (!s) {
			lv_download_doing.showEmpty();
		}
	}
}
