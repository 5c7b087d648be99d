/*
 * Shows the finished downloads, opens an item on tap, and in delete mode lets the user select
 * items and delete them on a background thread. The rows come from DDDownloadManager's finished
 * list, mirrored into finishBeanMap keyed by id. selectItems holds the chosen ids; it drives each
 * row's check state and the bottom delete button's label and enabled state. The manager's
 * task-count callback reloads the list and the in-progress count, and the isDelete flag switches
 * taps between opening and selecting.
 */
package com.alsavo.app.download;

import android.app.Dialog;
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
import com.alsavo.app.download.callback.DDDownloadTaskCountListener;
import com.alsavo.app.download.item.DDDownloadIPageCacheItemView;
import com.alsavo.app.download.item.DDDownloadItemView;
import com.alsavo.app.download.item.ItemChooseInterface;
import com.alsavo.app.download.utils.DDDownloadFileUtils;
import com.alsavo.app.download.utils.DDDownloadSQLite;
import com.alsavo.app.download.utils.DDOpenPageOffLineUtil;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDOffLineCacheUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v3.android.Color;
import com.alsavo.dduri.DDUriController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DDDownloadListActivity extends DDDownloadBaseActivity implements View.OnClickListener, DDDownloadTaskCountListener {

	@InjectByName
	private ListViewLayout lv_download_finish;
	@InjectByName
	private RelativeLayout rl_go_download_doing;
	@InjectByName
	private TextView tv_choose_all;
	@InjectByName
	private LinearLayout ll_bottom_delete;
	@InjectByName
	private TextView tv_delete;
	@InjectByName
	private TextView tv_task_num;
	private DataAdapter listAdapter;
	/** 已经下载完成的*/
	private ArrayList<DDDownloadBean> downloadFinishList;
	//判断是否全选用的
	private List<String> selectItems;
	/**
	 * Lookup from bean id to bean, used to turn selected ids back into beans when deleting; it is
	 * rebuilt by appendData only when the new list is non-empty.
	 */
	private Map<String, DDDownloadBean> finishBeanMap;
	/**
	 * Selection size at the last delete-button refresh; starting at -1 means the first row drawn
	 * in delete mode always refreshes the button, even with zero selected.
	 */
	private int lastSelectSize = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.download_list_activity, null, false);
		setContentView(view);
		// Fills the @InjectByName fields from the inflated view, so it must run before init, which
		// uses them right away.
		Injection.init2(mContext, view);
		init();
	}

	private void init() {
		selectItems = new ArrayList<String>();
		downloadFinishList = new ArrayList<DDDownloadBean>();
		finishBeanMap = new HashMap<String, DDDownloadBean>();
		if (!DDSystemUtils.isNetworkAvailable(DDDownloadListActivity.this)) {
			DDToast.showToast(getString(R.string.alsavo_string_203));
		}
		listAdapter = new DownloadDataAdapter(null);
		lv_download_finish.removeHeaderView();
		lv_download_finish.getListView().setPullRefreshEnable(false);
		lv_download_finish.getListView().setPullLoadEnable(true);
		lv_download_finish.getListView().stopRefresh();
		lv_download_finish.getListView().setVerticalScrollBarEnabled(true);
		lv_download_finish.getListView().setAdapter(listAdapter);
		lv_download_finish.setEmptyImage(R.drawable.dd_tip_empty_download_2x);
		lv_download_finish.setAllowRefresh(false);
		lv_download_finish.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from downloadFinishList, so position 0 is
				// ignored and position p maps to index p-1; for example, position 3 opens the bean
				// at index 2.
				if(position == 0){
					return;
				}
				// A position equal to the size is still allowed, because it maps to the last
				// index, size-1.
				if (downloadFinishList == null || downloadFinishList.size() < (position)) {
					DDLog.e("DDDownloadListActivity", "downloadFinishList == null || downloadFinishList.size() < (position)");
					return;
				}
				DDDownloadBean downloadBean = downloadFinishList.get((position - 1));
				if (downloadBean == null) {
					return;
				}
				// In delete mode a tap only toggles the id in the selection and redraws; nothing
				// is opened.
				if (isDelete) {
					String fileId = downloadBean.getId();
					if (selectItems.contains(fileId)) {
						selectItems.remove(fileId);
					} else {
						selectItems.add(fileId);
					}
					listAdapter.notifyDataSetChanged();
					return;
				} else {
					// Saved pages open through the offline page viewer; any other type opens the
					// file on disk, and shows a toast when getDownloadFile finds no file.
					if (TextUtils.equals("page_detail", downloadBean.getDownLoadType())) {
						DDOpenPageOffLineUtil.openPage(mContext, downloadBean);
						return;
					}
					File file = getDownloadFile(downloadBean);
					if (file != null) {
						DDDownloadFileUtils.openFile(mContext, file, downloadBean.getTitle());
					} else {
						DDToast.showToast(getString(R.string.no_sd_tip));
					}
				}
			}
		});
		rl_go_download_doing.setOnClickListener(this);
		tv_choose_all.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		DDDownloadManager.getDownloadManager().setDownloadTaskCountListener(this);
		// 对删除按钮的初始化
		handlerBottomDelete(false);
		appendData();
		setDownloadDoingNum(DDDownloadSQLite.getDownloadSqlite().getDownloadDoingCount());
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.download_list));
	}

	/**
	 * Replaces the current rows with a fresh finished list from the manager; when that list is
	 * null or empty, the empty image is shown instead.
	 */
	private void appendData() {
		if (listAdapter != null && listAdapter.getCount() > 0) {
			downloadFinishList.clear();
			listAdapter.clearData();
		}
		downloadFinishList = (ArrayList<DDDownloadBean>) DDDownloadManager.getDownloadManager().getDownloadFinishNoChildLists();// 得到完成的任务
		if (downloadFinishList != null && downloadFinishList.size() > 0) {
			finishBeanMap.clear();
			for (DDDownloadBean bean : downloadFinishList) {
				finishBeanMap.put(bean.getId(), bean);
			}
			lv_download_finish.showData(downloadFinishList, false);
		} else {
			lv_download_finish.showEmpty();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_go_download_doing) {
			DDUriController.openUri(mContext, "alsavo://download/downloading_list");
		} else if (v.getId() == R.id.tv_choose_all) {
			if (downloadFinishList != null && downloadFinishList.size() > 0) {
				// Works as a toggle. With 5 rows and 2 selected, the 3 missing ids are added; with
				// 5 of 5 selected, the selection is cleared.
				if (downloadFinishList.size() > selectItems.size()) {
					for (DDDownloadBean bean : downloadFinishList) {
						if (!selectItems.contains(bean.getId())) {
							selectItems.add(bean.getId());
						}
					}
				} else {
					selectItems.clear();
				}
				listAdapter.notifyDataSetChanged();
			}

		} else if (v.getId() == R.id.tv_delete) {
			DDAlert.showAlertDialog(mContext, "", getString(R.string.alsavo_string_204), new DDAlert.OnAlertDialogCancelListener() {

				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();

				}
			}, new DDAlert.OnAlertDialogOkListener() {

				@Override
				public void onOK(Dialog dialog) {
					// Leaves delete mode visually before the deletion starts.
					tv_cancel_delete.setVisibility(View.GONE);
					img_delete_file.setVisibility(View.VISIBLE);
					ll_bottom_delete.setVisibility(View.GONE);
					// Copies the selection and the map so the background thread works on fixed
					// snapshots while the UI thread may still change the live collections.
					final List<String> deleteIds = new ArrayList<String>(selectItems);
					final Map<String, DDDownloadBean> deleteBeans = new HashMap<String, DDDownloadBean>(finishBeanMap);
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (selectItems != null && finishBeanMap != null) {
								for (int fileIndex = 0; fileIndex < deleteIds.size(); fileIndex++) {
									DDDownloadBean bean = deleteBeans.get(deleteIds.get(fileIndex));
									if (bean != null) {
										DDOffLineCacheUtils.deleteCache(bean.getPageCacheKey());
										// A bean with child beans has the parent and each child
										// deleted here; the deleteDownload after this block runs
										// for every bean, with or without children.
										if (bean.getChileBeans() != null && bean.getChileBeans().size() > 0) {
											DDDownloadManager.getDownloadManager().deleteDownload(bean);
											for (int i = 0; i < bean.getChileBeans().size(); i++) {
												DDDownloadManager.getDownloadManager().deleteDownload(bean.getChileBeans().get(i));
											}
										}
										DDDownloadManager.getDownloadManager().deleteDownload(bean);
									}
								}
								// List and adapter changes go back to the UI thread. Each removed
								// bean is looked up in the live finishBeanMap by its id, then the
								// selection is cleared, the delete button is disabled, and delete
								// mode ends.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										for (String alsavoId : deleteIds) {
											if (downloadFinishList != null) {
												DDDownloadBean tempBean = finishBeanMap.get(alsavoId);
												downloadFinishList.remove(tempBean);
												listAdapter.removeItem(tempBean);
											}
										}
										selectItems.clear();
										handlerBottomDelete(false);
										listAdapter.notifyDataSetChanged();
										isDelete = false;
									}
								});

							}
						}
					}).start();

				}
			});
		}
	}

	/**
	 * 获取下载文件
	 */
	private File getDownloadFile(DDDownloadBean downloadBean) {
		// Returns null when the bean is null, its path is empty, or nothing exists at that path;
		// callers treat null as "file unavailable".
		File file = null;
		if (downloadBean != null && !TextUtils.isEmpty(downloadBean.getFileAbsolutePath())) {
			File f = new File(downloadBean.getFileAbsolutePath());
			if (f.exists()) {
				file = f;
			}
		}
		return file;
	}

	/**
	 * Leaving delete mode hides the bottom bar and drops the selection; the redraw clears the row
	 * check marks.
	 */
	@Override
	protected void doActionBarCancel() {
		super.doActionBarCancel();
		ll_bottom_delete.setVisibility(View.GONE);
		selectItems.clear();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void doActionBarDelete() {
		super.doActionBarDelete();
		ll_bottom_delete.setVisibility(View.VISIBLE);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChange(final int count) {
		// The count label and the list reload are done in a posted Runnable, not directly inside
		// the manager's callback.
		post(new Runnable() {

			@Override
			public void run() {
				setDownloadDoingNum(count);
				appendData();
			}
		});
	}

	private void setDownloadDoingNum(int num) {
		tv_task_num.setText(getString(R.string.alsavo_string_205, num));
	}

	@Override
	protected ViewHolder getItemView(int type, Object bean) {
		if (bean == null)
			return null;
		if (TextUtils.equals(((DDDownloadBean) bean).getDownLoadType(), "page_detail")) {
			final DDDownloadIPageCacheItemView ipageCacheView = new DDDownloadIPageCacheItemView(mContext, mStyleConfig);
			ipageCacheView.hideLoadingUI(true);
			return ipageCacheView;
		}
		DDDownloadItemView itemView = new DDDownloadItemView(mContext, mStyleConfig);
		itemView.hideLoadingUI(true);
		return itemView;
	}

	@Override
	protected void getDownloadView(int position, ViewHolder view) {
		if (view != null) {
			if (view instanceof ItemChooseInterface) {
				ItemChooseInterface itemView = (ItemChooseInterface) view;
				if (itemView != null) {
					itemView.setIsShowItemChoose(isDelete);
					if (downloadFinishList != null && downloadFinishList.size() > 0) {
						DDDownloadBean itemBean = downloadFinishList.get(position);
						itemView.setIsItemChoose(selectItems.contains(itemBean.getId()));
					}
				}
			}
			// The delete button is refreshed only when the selection size differs from the last
			// refresh, not on every row drawn.
			if (isDelete && lastSelectSize != selectItems.size()) {
				handlerBottomDelete(selectItems.size() > 0 ? true : false);
				lastSelectSize = selectItems.size();
			}
		}
	}

	@Override
	protected int getDownloadViewTypeCount() {
		// Two view types, matching the 0 and 1 returned by getDownloadItemViewType.
		return 2;
	}

	@Override
	protected int getDownloadItemViewType(int position) {
		// Type 0 is used when the list is null or empty, or when the item's type is empty or
		// "normal"; any other type, such as "page_detail", gives 1.
		return (downloadFinishList == null || downloadFinishList.size() <= 0 || TextUtils.isEmpty(downloadFinishList.get(position).getDownLoadType()))|| downloadFinishList.get(position).getDownLoadType().equals("normal") ? 0
				: 1;
	}

	/**
	 * When enabled, the button is clickable, uses dark text and shows the count, for example the
	 * label plus "(3)" with three selected. When disabled, it uses grey text and shows the plain
	 * label.
	 */
	private void handlerBottomDelete(boolean isStatus) {
		tv_delete.setClickable(isStatus);
		tv_delete.setTextColor(Color.parseColor(isStatus ? "#333333" : "#bababa"));
		StringBuilder delText = new StringBuilder(getString(R.string.alsavo_string_100) + "(");
		delText.append(selectItems.size());
		delText.append(")");
		tv_delete.setText(isStatus ? delText : getString(R.string.alsavo_string_100));
	}
}
