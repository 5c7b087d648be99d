/*
 * Shows a menu of preview pages built from the preview config, and keeps a preview push connection
 * running while the screen is open. onCreate asks for the phone-state permission, and once it is
 * granted baseInit wires pull-to-refresh and the cover's retry to onRefresh. onRefresh starts push
 * init, renders the cached config, then fetches the system config and rebuilds the menu. Two async
 * results meet in the handler: config success posts MSG_LOAD_SUCC and the push listener posts its
 * own code, each running initCheck, so they may arrive in either order. finish clears pending
 * messages and stops the push service on a background thread.
 */
package com.alsavo.manager.preview;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlert.OnAlertDialogCancelListener;
import com.alsavo.baseui.dialog.DDAlert.OnAlertDialogOkListener;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.listview.IXListViewListener;
import com.alsavo.baseui.listview.XScrollerView;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.widget.LoadingCover;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.common.PreviewPageConfig;
import com.alsavo.manager.preview.utils.PreviewConfigReader;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewGotoUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil.OnInitListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PreviewMenuActivity extends BaseActionBarActivity implements IXListViewListener {
	/**
	 * All three codes go to initCheck (1000, 2000 and 2001), and the two init codes double as
	 * initFlag's value.
	 */
	private static final int MSG_LOAD_SUCC = 1000;
	private static final int MSG_INIT_SUCC = MSG_LOAD_SUCC + 1000;
	private static final int MSG_INIT_FAIL = MSG_INIT_SUCC + 1;
	private XScrollerView scrollerView;
	private LoadingCover coverLayer;
	private LinearLayout contentPagesLayout;
	private LinearLayout normalPagesLayout;
	private LinearLayout preview_tip_layout;
	private TextView preview_tip_version;
	/**
	 * True only while the latest getSystemConfig call succeeded; it gates the first-page button
	 * and the retry prompt.
	 */
	private boolean isLoaded = false;
	/**
	 * -1 means no push init result since the last refresh; otherwise it holds MSG_INIT_SUCC or
	 * MSG_INIT_FAIL.
	 */
	private int initFlag = -1;
	private String versionTipMsg;
	/**
	 * Keeps onResume from starting push init before the permission is held.
	 */
	private boolean isPermissionOn=false;
	private static final int REQUEST_CODE_PHONE = 3000;
	/**
	 * Built with the activity, so it posts to the main thread's looper and initCheck and its
	 * dialog run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SUCC:
			case MSG_INIT_SUCC:
			case MSG_INIT_FAIL:
				initCheck();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the page buttons open their page over the top of PreviewGotoUtil's stack
		PreviewGotoUtil.addActivity(this);
		setContentView(R.layout.preview_menu_activity);
		scrollerView = (XScrollerView) findViewById(R.id.scrollerview);
		coverLayer = (LoadingCover) findViewById(R.id.loading_cover);
		// When the permission is not already held, baseInit waits for onRequestPermissionsResult
		// with the same request code.
		boolean isGranted = requestPermission(Manifest.permission.READ_PHONE_STATE, "助手需要该权限，才能接收预览推送消息", REQUEST_CODE_PHONE);
		if (isGranted) {
			isPermissionOn = true;
			baseInit();
		}

	}

	/**
	 * Runs once the permission is available, from onCreate or from the permission result.
	 */
	private void baseInit() {
		scrollerView.setBackgroundColor(Color.WHITE);
		scrollerView.setProgressBarColor(themeColor);
		scrollerView.setXListViewListener(this);
		android.view.View.OnClickListener reloadListener = new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				onRefresh();
			}
		};
		coverLayer.setOnRetryClickListener(reloadListener);
		coverLayer.setOnEmptyClickListener(reloadListener);
		// The loading cover stays until showData hides it or a failed load swaps it for the error
		// state.
		coverLayer.showLoading();
		showVersionTip();
		// The first load is posted 300 ms later rather than run inline.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 300);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Push init runs again on every resume, and its result also reaches initCheck through the
		// shared listener.
		if(isPermissionOn){
			PreviewInitUtil.initPush(initListener);
		}
	}

	// 初始化Title
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("预览");
		actionBar.setLeftView(getActionView(R.drawable.sl_preview_navbar_back));
	}

	@Override
	public void onRefresh() {
		// Clearing the flag stops a push result from an earlier round from counting toward this
		// round's retry prompt.
		initFlag = -1;
		scrollerView.showRefreshProgress();
		PreviewInitUtil.initPush(initListener);
		// The progress dialog is dismissed only in the getSystemConfig callback, on success or
		// failure.
		final Dialog dialog = DDAlert.showAlertProgress(mContext, getResources().getString(R.string.toast_config_loading), false);
		// Cached pages show at once when the cache loads; a cache failure is ignored because the
		// network callback decides between the menu and the error cover.
		PreviewConfigReader.initConfigFromCache(new ILoadFinish() {
			@Override
			public void onLoadFinish(boolean isSuccess, String msg) {
				if (isSuccess) {
					showData();
				}
			}
		});
		PreviewConfigUtil.getSystemConfig(new ILoadFinish() {
			@Override
			public void onLoadFinish(boolean isSuccess, String msg) {
				// The callback can arrive after the activity is gone, so no views are touched
				// then.
				if (PreviewMenuActivity.this.activityIsNULL()) return;
				if (dialog != null) {
					dialog.dismiss();
				}
				scrollerView.stopRefresh();
				isLoaded = isSuccess;
				if (isSuccess) {
					// The refresh time is the current epoch milliseconds as a string.
					scrollerView.setRefreshTime(System.currentTimeMillis() + "");
					showData();
					// Sent only on success, so a push failure prompts only after the config has
					// loaded.
					mHandler.sendEmptyMessage(MSG_LOAD_SUCC);
				} else {
					// The error cover's retry and empty clicks both call onRefresh.
					scrollerView.setVisibility(View.GONE);
					coverLayer.showError();
					DDToast.showToast(mContext, msg);
				}
			}
		});
	}

	private void initCheck() {
		// Cancel stops the push service; OK re-runs push init, whose result comes back through
		// initListener and can bring this prompt up again.
		if (isLoaded && initFlag != -1 && initFlag == MSG_INIT_FAIL) {
			DDAlert.showAlertDialog(mActivity, "连接重试", "连接失败，是否重试？", new OnAlertDialogCancelListener() {
				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
					PreviewInitUtil.stopPushService();
				}
			}, new OnAlertDialogOkListener() {
				@Override
				public void onOK(Dialog dialog) {
					PreviewInitUtil.initPush(initListener);
				}
			});
		}
	}

	/**
	 * Each call inflates a fresh content view, so the cache render and the network render replace
	 * one another instead of stacking.
	 */
	private void showData() {
		coverLayer.hideCover();
		scrollerView.setVisibility(View.VISIBLE);
		LinearLayout content = (LinearLayout) DDApplication.getView(mContext, R.layout.preview_moudle_list);
		preview_tip_layout = (LinearLayout) content.findViewById(R.id.preview_tip_layout);
		preview_tip_version = (TextView) content.findViewById(R.id.preview_tip_version);
		if (versionTipMsg != null && !TextUtils.isEmpty(versionTipMsg.trim())) {
			preview_tip_layout.setVisibility(View.VISIBLE);
			preview_tip_version.setText(versionTipMsg);
		} else {
			preview_tip_layout.setVisibility(View.GONE);
		}
		normalPagesLayout = (LinearLayout) content.findViewById(R.id.pages_normal_layout);
		contentPagesLayout = (LinearLayout) content.findViewById(R.id.pages_content_layout);
		LinearLayout normalContainer = (LinearLayout) content.findViewById(R.id.pages_normal_container);
		LinearLayout contentContainer = (LinearLayout) content.findViewById(R.id.pages_content_container);
		// With no page list, the new content is never attached and the scroller keeps what it
		// already showed.
		List<PreviewPageConfig> pages = (List) PreviewConfigUtil.getPagesList();
		if (pages == null) {
			normalPagesLayout.setVisibility(View.GONE);
			contentPagesLayout.setVisibility(View.GONE);
		} else {
			List<PreviewPageConfig> normalPages = new ArrayList<PreviewPageConfig>();
			List<PreviewPageConfig> contentPages = new ArrayList<PreviewPageConfig>();
			// A first page takes priority over the other kinds, and a page matching none is
			// dropped; with several first pages, the last one binds the shared button.
			for (int i = 0; i < pages.size(); i++) {
				PreviewPageConfig pageBean = pages.get(i);
				if (pageBean.isFirstPage()) {
					initFirstPage(content, pageBean);
				} else if (pageBean.isCommonPage() || pageBean.isLinkPage()) {
					normalPages.add(pageBean);
				} else if (pageBean.isDetailPage()) {
					contentPages.add(pageBean);
				}
			}
			if (normalPages.size() > 0) {
				initPagesContainer(normalContainer, normalPages);
			} else {
				normalPagesLayout.setVisibility(View.GONE);
			}
			if (contentPages.size() > 0) {
				initPagesContainer(contentContainer, contentPages);
			} else {
				contentPagesLayout.setVisibility(View.GONE);
			}
			LinearLayout launcher_layout = (LinearLayout) content.findViewById(R.id.launcher_layout);
			initLauncherView(launcher_layout);
			// Index 0 holds the previous content, so it is removed before the new one is added.
			scrollerView.removeDataView(0);
			scrollerView.addDataView(content);
		}

	}

	/**
	 * Lays the buttons out three to a row. For five pages, rows start at i = 0 and 3; i = 2 closes
	 * the first row, and i = 4 closes the second with 4 % 3 = 1, so one blank is added.
	 */
	private void initPagesContainer(ViewGroup parent, List<PreviewPageConfig> pages) {
		LinearLayout rowLayout = null;
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			if (i % 3 == 0) {
				rowLayout = new LinearLayout(mContext);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final PreviewPageConfig pageBean = pages.get(i);
			LinearLayout item = (LinearLayout) DDApplication.getView(mContext, R.layout.preview_menu_item);
			Button tv_name = (Button) item.findViewById(R.id.btn_name);
			tv_name.setTextColor(getResources().getColor(R.color.preview_text_normal_color));
			tv_name.setText(pageBean.getName());
			rowLayout.addView(item);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
			// Each item gets a third of the screen width less ten dip.
			lp.width = (DDScreenUtils.WIDTH - DDScreenUtils.toDip(10)) / 3;
			item.setLayoutParams(lp);
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPreviewPage(pageBean);
				}
			});
			// A row is attached when it holds three items or when the last page is reached.
			if (i == size - 1 || i % 3 == 2) {

				parent.addView(rowLayout);
				// Pad an incomplete last row with blank space
				if (i % 3 != 2) {
					View space = new View(mContext);
					space.setBackgroundColor(Color.WHITE);
					int itemWidth = DDScreenUtils.WIDTH / 3;
					// One item in the row (i % 3 == 0) leaves two blank slots; two items leave
					// one.
					int spanCount = i % 3 == 0 ? 2 : 1;
					space.setLayoutParams(new LinearLayout.LayoutParams(spanCount * itemWidth, LayoutParams.MATCH_PARENT));
					rowLayout.addView(space);
				}
			}
		}
	}

	private void initFirstPage(View parent, final PreviewPageConfig pageBean) {
		Button firstPage = (Button) parent.findViewById(R.id.btn_first_page);
		firstPage.setText(pageBean.getName());
		firstPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While isLoaded is false the page is not opened, even when the cache has already
				// drawn the button.
				if (!isLoaded) {
					DDToast.showToast(mContext, "加载数据中...");
				} else {
					goToPreviewPage(pageBean);
				}
			}
		});
	}


	private void goToPreviewPage(final PreviewPageConfig pageBean) {
		// Only the page id is passed on.
		PreviewGotoUtil.toPageView(pageBean.getId());
	}

	/**
	 * Always builds one row with the welcome and guide buttons, both sized by the same params.
	 */
	private void initLauncherView(ViewGroup parent) {
		LinearLayout rowLayout = new LinearLayout(mContext);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((DDScreenUtils.WIDTH - DDScreenUtils.toDip(10)) / 3, LayoutParams.WRAP_CONTENT);

		LinearLayout welcome = (LinearLayout) DDApplication.getView(mContext, R.layout.preview_menu_item);
		Button btnWelcome = (Button) welcome.findViewById(R.id.btn_name);
		// The disabled colour is chosen when the row is built, but the click checks availability
		// again at click time.
		if (!PreviewGotoUtil.isPreviewWelcome()) {
			btnWelcome.setBackgroundColor(getResources().getColor(R.color.preview_button_disable_color));
		}
		btnWelcome.setTextColor(getResources().getColor(R.color.preview_text_normal_color));
		btnWelcome.setText(getResources().getString(R.string.title_menu_welcome));
		rowLayout.addView(welcome, lp);
		btnWelcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreviewGotoUtil.isPreviewWelcome()) {
					PreviewGotoUtil.toWelcome();
				} else {
					DDToast.showToast(mContext, getResources().getString(R.string.toast_no_welcome_res));
				}
			}
		});

		LinearLayout guide = (LinearLayout) DDApplication.getView(mContext, R.layout.preview_menu_item);
		Button btnGuide = (Button) guide.findViewById(R.id.btn_name);
		if (!PreviewGotoUtil.isPreviewGuide()) {
			btnGuide.setBackgroundColor(getResources().getColor(R.color.preview_button_disable_color));
		}
		btnGuide.setTextColor(getResources().getColor(R.color.preview_text_normal_color));
		btnGuide.setText(getResources().getString(R.string.title_menu_guide));
		rowLayout.addView(guide, lp);
		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreviewGotoUtil.isPreviewGuide()) {
					PreviewGotoUtil.toGuideActivity();
				} else {
					DDToast.showToast(mContext, getResources().getString(R.string.toast_no_guide_res));
				}
			}
		});
		parent.addView(rowLayout);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Shared by onResume, onRefresh and the retry prompt's OK, so every push init result goes
	 * through here.
	 */
	private OnInitListener initListener = new OnInitListener() {
		@Override
		public void onInit(final boolean isSucc, String msg) {
			if (isSucc) {
				initFlag = MSG_INIT_SUCC;
			} else {
				initFlag = MSG_INIT_FAIL;
			}
			// The flag itself is sent as the message code, and initCheck then reads the flag.
			mHandler.sendEmptyMessage(initFlag);
		}
	};

	private void showVersionTip(){
	}

	// 子线程结束push服务
	@Override
	public void finish() {
		super.finish();
		// a first load still due would start the push again, and a result still due would prompt, on the closed screen
		mHandler.removeCallbacksAndMessages(null);
		new Thread(){
			@Override
			public void run() {
				PreviewInitUtil.stopPushService();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		PreviewGotoUtil.removeActivity(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_PHONE:
				// Empty grant results, as from an interrupted request, are treated as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					isPermissionOn = true;
					baseInit();
				} else {
					// Without the permission the menu is never loaded in this instance, and
					// onResume skips push init.
					isPermissionOn = false;
					DDToast.showToast(mContext, "助手需要该权限，才能接收预览推送消息");
				}
				break;
			default:
				break;
		}
	}

}
