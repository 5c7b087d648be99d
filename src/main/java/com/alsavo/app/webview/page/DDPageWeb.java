/*
 * A DDPage that hosts a WebViewLayout and loads a URL taken from its DDConfigPageWeb or, when
 * there is none, from the "url" argument; the page title and load progress are mirrored into the
 * action bar. initPage wires the callbacks, a JavaScript interface named "android" and the JS
 * bridge. It then schedules the load 500 ms later and adds the close and more-menu action items.
 * The lifecycle methods forward resume and pause to the web view, start and stop a HomeWatcher,
 * and send a "UserLoginState" event when the login state changed while the page was away.
 * onDestroy destroys the web view at once and tears down the layout 500 ms later through a
 * Handler.
 */
package com.alsavo.app.webview.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.app.webview.R;
import com.alsavo.app.webview.receiver.HomeWatcher;
import com.alsavo.app.webview.style.DDConfigPageWeb;
import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.interfaces.IHideActionBar;
import com.alsavo.baseui.js.DefaultInfoJsCallBack;
import com.alsavo.baseui.listview.WebViewLayout;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.webview.IJSBridgeDelegate;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.bean.DDJSApi;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDMargins;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class DDPageWeb extends DDPage implements IHideActionBar, IJSBridgeDelegate {

	/**
	 * These ids tag the left-side close text and the right-side more icon; both come back to
	 * onMenuClick when tapped.
	 */
	private static final int ACTION_CLOSE = -99;
	private static final int ACTIONBAR_ICON = 200;
	private static final int MENU_MORE = 10;
	private WebViewLayout webviewLayout;
	private DDSqlite db;
	private HomeWatcher mHomeWatcher;

	private Animation anim_top_in;
	private Animation anim_top_out;
	private DDConfigPageWeb mDDConfigPage;

	/**
	 * A home press requests transient audio focus on the music stream with a listener that does
	 * nothing. A long press pauses the web view.
	 */
	private HomeWatcher.OnHomePressedListener homePressedListener = new HomeWatcher.OnHomePressedListener() {
		@SuppressLint("NewApi")
		@Override
		public void onHomePressed() {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
				}
			}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}

		@Override
		public void onHomeLongPressed() {
			if (webviewLayout != null && webviewLayout.getWebView() != null) {
				webviewLayout.getWebView().onPause();
			}
		}
	};
	private Dialog menuDialog;
	private View menuView;
	/**
	 * Runs 500 ms after onDestroy: it removes the layout's children, destroys the layout and
	 * clears the field, so the null checks in the callbacks stop their work from then on. onResume
	 * removes pending messages, which cancels this teardown if the page comes back in time.
	 */
	private Handler destroyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != webviewLayout) {
				webviewLayout.removeAllViews();
				webviewLayout.destroy();
				webviewLayout = null;
			}
			if (webviewLayout != null) {
				webviewLayout.destroy();
			}
		}
	};
	/**
	 * Holds the member seen at the last initPage or onResume; it is compared with the current
	 * member to detect a login or logout.
	 */
	private DDMemberBean mUser;

	@Override
	protected View getPageView(Context context) {
		// The layout is created lazily and kept, so repeated calls return the same instance.
		// initPage dereferences the field without a check, so this must run first.
		if (webviewLayout == null) {
			webviewLayout = new WebViewLayout(mContext, null);
		}
		return webviewLayout;
	}

	public DDPageWeb(DDViewContext viewContext, DDViewGroup viewGroup) {
		this(viewContext, viewGroup, null);
	}

	public DDPageWeb(DDViewContext viewContext, DDViewGroup viewGroup, DDConfigPageWeb mConfig) {
		super(viewContext, viewGroup, mConfig);
	}

	@Override
	public void initPage() {
		// Pull-to-refresh follows the page config. Without a DDConfigPageWeb it is off and
		// mDDConfigPage stays null, which later makes the "url" argument the load source.
		if (mViewConfig instanceof DDConfigPageWeb) {
			mDDConfigPage = (DDConfigPageWeb) mViewConfig;
			webviewLayout.setRefreshable(mDDConfigPage.isSupportPullRefresh());
		} else {
			webviewLayout.setRefreshable(false);
		}
		mUser = DDMemberManager.getMember();
		db = DDSqlite.create(mContext);
		webviewLayout.setOutlinkType(4);
		// Below API level 20, parsed from the SDK string, the layout switches to software
		// rendering.
		if (Integer.parseInt(Build.VERSION.SDK) < 20) {
			webviewLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		webviewLayout.setOnPageLoaded(new DDWebView.IOnPageLoaded() {

			@Override
			public void pageLoaded(WebView webView, String url) {
				// This callback can fire after the destroy handler has nulled the layout, so it
				// returns early in that case.
				if (DDPageWeb.this.webviewLayout == null)
					return;
				// Records the load time as a millisecond string and saves a cache entry keyed by
				// the config id. On the next initPage, readCache with that same id supplies the
				// save time shown as the last refresh.
				webviewLayout.updateRefreshTime(System.currentTimeMillis() + "");
				if (mViewConfig != null) {
					DDCacheUtils.saveCache(db, new DDCacheBean(mViewConfig.id + "", ""));
				}
				String title = webviewLayout.getTitle();
				if (!TextUtils.isEmpty(title))
					post(new Runnable() {
						@Override
						public void run() {
							setActionBarTitle(title);
						}
					});
			}
		});
		
		setActionBarProgressBarColor(Color.parseColor("#62b8e8"));
		webviewLayout.setOnProgressChanged(new WebViewLayout.OnProgressChanged() {
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				setActionBarProgressBar(newProgress);
			}
		});
		// Page scripts see DefaultInfoJsCallBack under the name "android", and bridge calls are
		// routed to this page's IJSBridgeDelegate methods. mContext must be an Activity for this
		// cast.
		webviewLayout.addJavascriptInterface(new DefaultInfoJsCallBack((Activity) mContext, webviewLayout.getWebView(), this), "android");
		webviewLayout.getWebView().setJSBridge(this);

		// Loading waits 500 ms after setup. The URL comes from the config when a DDConfigPageWeb
		// was given, otherwise from the "url" argument, and an empty URL loads nothing. Only the
		// argument path sets a default action-bar title.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				String loadUrl = "";

				if (mDDConfigPage != null) {
					loadUrl = mDDConfigPage.url;
				} else {
					loadUrl = mViewContext.getStringArgument("url");
				}

				if (!TextUtils.isEmpty(loadUrl)) {
					if (mDDConfigPage == null) {
						setActionBarTitleDefault(getString(R.string.alsavo_string_188));
					}
					webviewLayout.loadUrl(loadUrl);
				}
			}
		}, 500);
		if (mViewConfig != null) {
			// 显示上次刷新时间
			DDCacheBean cache = DDCacheUtils.readCache(db, mViewConfig.id);
			if (cache != null) {
				webviewLayout.updateRefreshTime(cache.getSavetime());
			}
		}

		webviewLayout.showData(true);
		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		// The page margins become padding on the layout, so the web content is inset inside it.
		DDMargins margins = getMargins();
		webviewLayout.setPadding(margins.getLeft(), margins.getTop(), margins.getRight(), margins.getBottom());

		// Pages that are not the home page get a text close button on the left. Its colour is the
		// global navbar title colour when the navbar config is a DDConfigViewActionBar with that
		// colour set; otherwise it is white.
		if (!isHomePage()) {
			TextView close = new TextView(mContext);
			close.setText(getString(R.string.alsavo_string_189));
			//获取类型强转为DDConfigViewActionBar
			DDPageStyleConfig globalStyleConfig = DDConfigController.getGlobalStyleConfig();
			close.setTextColor(globalStyleConfig!=null
					&& globalStyleConfig.navbar!=null	
					&& globalStyleConfig.navbar instanceof DDConfigViewActionBar
					&& ((DDConfigViewActionBar) globalStyleConfig.navbar).titleTextColor!=null?
							((DDConfigViewActionBar)globalStyleConfig.navbar).titleTextColor.getColor()
							: Color.WHITE);
			close.setTextSize(14);

			addActionBarLeftMenu(ACTION_CLOSE, close);
		}

		// The more icon is built once and reused if initPage runs again.
		if (menuView == null) {
			menuView = getActionView(com.alsavo.baseui.R.drawable.navbar_setting_selector);
		}
		addActionBarCustomerMenu(MENU_MORE, menuView);
	}

	@Override
	public void onMenuClick(int resId, View v) {
		if (MENU_MORE == resId) {
			// The first tap only builds the dialog through showGridMenu. Later taps toggle it
			// between shown and dismissed.
			if (menuDialog == null) {
				menuDialog = getMenuDialog();
			} else {
				if (menuDialog.isShowing()) {
					menuDialog.dismiss();
				} else {
					menuDialog.show();
				}
			}
		}else if(-1000 == resId){
			if(webviewLayout.canGoBack()){
				webviewLayout.goBack();
			}else{
				super.onMenuClick(resId, v);
			}
		} else if (ACTION_CLOSE == resId) {
			// Close finishes the hosting activity directly, skipping the web history. The
			// isFinishing check avoids a second finish call.
			if (mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
			}
		} else {
			super.onMenuClick(resId, v);
		}
	}

	@Override
	public void onPageBackPressed() {
		// Back walks the web history before leaving the page.
		if(webviewLayout.canGoBack()){
			webviewLayout.goBack();
		}else{
			super.onPageBackPressed();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is forwarded to the web view. Other results stop here and never
		// reach super.
		if (requestCode == 100) {
			webviewLayout.getWebView().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		if (webviewLayout != null && webviewLayout.getWebView() != null) {
			webviewLayout.getWebView().onResume();
		}
		// A new HomeWatcher is created on each resume and stopped in onPause, so watching only
		// covers the time between the two.
		mHomeWatcher = new HomeWatcher(mContext);
		mHomeWatcher.setOnHomePressedListener(homePressedListener);
		mHomeWatcher.startWatch();
		super.onResume();
		// Cancels any teardown still pending from onDestroy.
		destroyHandler.removeMessages(0);
		//如果登陆状态改变了，通知H5 更新界面
		DDMemberBean user  = DDMemberManager.getMember();
		// The event fires only on a change between null and non-null: a login sends the member, a
		// logout sends "{}". A switch between two signed-in members sends nothing.
		if(mUser == null && user != null || mUser != null && user == null){
			webviewLayout.getWebView().sendEvent("UserLoginState", user == null ? "{}" : user);
		}
		mUser = user;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webviewLayout != null && webviewLayout.getWebView() != null) {
			webviewLayout.getWebView().onPause();
		}
		// mHomeWatcher is only created in onResume, so this relies on onResume having run first.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view itself is destroyed immediately. The layout follows 500 ms later via
		// destroyHandler, and removeMessages replaces any earlier pending teardown.
		if (webviewLayout != null && webviewLayout.getWebView() != null) {
			webviewLayout.getWebView().destroy();
		}
		destroyHandler.removeMessages(0);
		destroyHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void enableNavBar(DDJSApi jsApi) {
		DDConvertUtils.toBoolean("" + jsApi.params.get("enable"));
	}

	@Override
	public void setNavTitle(DDJSApi jsApi) {
		String title = "" + jsApi.params.get("title");
		TextUtils.isEmpty(title);
	}

	/**
	 * A bridge exit finishes the activity that hosts this page.
	 */
	@Override
	public void exit(DDJSApi jsApi) {
		((Activity) mContext).finish();
	}

	@Override
	public void enableNavMenu(DDJSApi jsApi) {
	}

	@Override
	public void enabledActionBar(boolean enabled) {
	}

	/**
	 * The four items are added in a fixed order, and the index passed to onClickMenu follows it: 0
	 * reloads, 1 copies the URL, 2 opens the URL externally, 3 shares. Every choice dismisses the
	 * dialog afterwards.
	 */
	private Dialog getMenuDialog() {
		List<DDAlertMenuItem> menus = new ArrayList<DDAlertMenuItem>();
		menus.add(new DDAlertMenuItem(com.alsavo.baseui.R.drawable.dd_menu_fresh_2x, getString(R.string.alsavo_string_190), "#5B5B5B"));
		menus.add(new DDAlertMenuItem(com.alsavo.baseui.R.drawable.dd_menu_copy_2x, getString(R.string.alsavo_string_191), "#5B5B5B"));
		menus.add(new DDAlertMenuItem(com.alsavo.baseui.R.drawable.dd_menu_browser_2x, getString(R.string.alsavo_string_192), "#5B5B5B"));
		menus.add(new DDAlertMenuItem(com.alsavo.baseui.R.drawable.dd_menu_web_share_2x, getString(R.string.alsavo_string_125), "#5B5B5B"));
		return DDAlert.showGridMenu(mContext, menus, new DDAlert.OnAlertMenuSelect() {

			@Override
			public void onClickMenu(Dialog dialog, int index, String itemTitle) {
				switch (index) {
				case 0:
					webviewLayout.getWebView().reload();
					// 刷新
					break;
				case 1:
					// 复制连接
					copyToClipboard();
					break;
				case 2:
					// 浏览器打开
					try {
						// An ACTION_VIEW intent on the current URL hands it to another app. A
						// failure such as no matching activity is caught and only logged.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(webviewLayout.getWebView().getUrl());
						intent.setData(content_url);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// 统一分享
					DDShareGridMenuView.showMenu(mContext, webviewLayout.getWebView().getTitle(), null, webviewLayout.getWebView().getUrl());
					break;
				}
				dialog.dismiss();
			}

			@Override
			public void onCancel(Dialog dialog) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private ClipboardManager mClipboard;

	@SuppressLint("NewApi")
	private void copyToClipboard() {
		// The clipboard service is fetched once and cached in the field.
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		ClipData clip = ClipData.newPlainText(getString(R.string.alsavo_string_191), webviewLayout.getWebView().getUrl());
		mClipboard.setPrimaryClip(clip);
		// The clip is read back, and a toast appears only when an item's text equals the current
		// URL, which confirms that the copy took effect.
		if (mClipboard.hasPrimaryClip()) {
			ClipData clippedData = mClipboard.getPrimaryClip();
			clippedData.getDescription();
			int itemCount = clippedData.getItemCount();
			for (int i = 0; i < itemCount; i++) {
				ClipData.Item item = clippedData.getItemAt(i);
				if (TextUtils.equals(item.getText().toString(), webviewLayout.getWebView().getUrl())) {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_193));
				}
			}
		}
	}
	
	
	public View getActionView(int dra){
		ImageView img = new ImageView(mContext);
		img.setImageResource(dra);
		// The view is 45 by 45 after DDScreenUtils.toDip, with 10 of padding on each side, so the
		// drawable gets the middle 25.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.toDip(45),DDScreenUtils.toDip(45));
		int padding = DDScreenUtils.toDip(10);
		img.setPadding(padding, padding, padding, padding);
		img.setLayoutParams(params);
		return img;
	}
	
	@Override
	public void onUpdatePage() {
		super.onUpdatePage();
		webviewLayout.onRefresh();
	}
}
