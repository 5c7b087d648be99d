/*
 * Shows a web page in a themed activity whose action bar carries a menu button for refresh, copy
 * link, open in external browser and share. The page address comes from the "data_url" intent
 * extra, and that same stored address is what the menu copies, opens and shares. Fullscreen video
 * works by swapping the web view out of its container for the player view and back again. File
 * pickers from the page launch a system chooser with request code 100, whose result is handed back
 * to the web view. Page scripts call the bridge methods to show or hide the bar, set its title,
 * hide menu items or close the activity.
 */
package com.alsavo.baseui.plugins;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.alsavo.actionbar.DDConfigViewActionBar;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.activity.DDBaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.interfaces.IHideActionBar;
import com.alsavo.baseui.js.DDWebChromeClient;
import com.alsavo.baseui.js.DefaultInfoJsCallBack;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.DDUrlUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.webview.IJSBridgeDelegate;
import com.alsavo.baseui.widget.DDFitSystemView;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.bean.DDJSApi;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.config.DDPageStyleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.controller.DDViewController;
import com.alsavo.view.DDView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class DDBrowserActivity extends DDBaseActivity implements IHideActionBar, IJSBridgeDelegate {

	private final static String TAG = DDBrowserActivity.class.getSimpleName();

	/**
	 * Set only from the "data_url" extra in onCreate, so copy, open-in-browser and share use the
	 * first address even after in-page navigation.
	 */
	protected String dataUrl;

	/**
	 * These fields are filled by Injection.init(this), which onCreate calls after the layout is
	 * set.
	 */
	@InjectByName
	protected DDWebView webview;
	@InjectByName
	private ProgressBar progress_bar;
	@InjectByName
	private DDFitSystemView webview_layout;

	private ClipboardManager mClipboard;

	/**
	 * Non-null only while a fullscreen custom view replaces the web view, and this is how both
	 * chrome callbacks know which state they are in.
	 */
	private View xCustomView;
	private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;
	private static final int MENU_MORE = 10;
	private Dialog menuDialog;
	private View menuView;
	/**
	 * These three flags are changed by enableNavMenu and read each time getMenuDialog builds a new
	 * menu.
	 */
	private boolean isRefreshShow = true;
	private boolean isCopyUrlShow = true;
	private boolean isOpenBrowserShow = true;
	private DDImageColor pageColor;

	@Override
	protected void initActionBar() {
		// The background comes from the nav bar config's drawable, falling back to the theme
		// color, and a title size is applied only when it is positive.
		DDConfigViewActionBar config = DDThemeColorUtils.getNavBarConfig();
		if (config != null && config.bg != null) {
			actionBar.setBackground(config.bg.getDrawable(mContext));
		} else {
			actionBar.setBackgroundColor(DDThemeColorUtils.getThemeColor());
		}
		if (config != null) {
			if (config.titleTextColor != null) {
				actionBar.setTitleColor(config.titleTextColor.getColor());
			}
			if (config.titleTextSize > 0) {
				actionBar.setTitleTextSize(config.titleTextSize);
			}
		}
		DDPageStyleConfig styles = DDThemeColorUtils.getGlobalStyle();
		// The global back button view replaces the default action view only when the global style
		// defines one.
		if (styles != null && styles.globalBackBtn != null) {
			pageColor = styles.bg;
			DDView view = DDViewController.getView(new DDViewContext(mContext), null, styles.globalBackBtn);
			if (view != null) {
				actionBar.setActionView(view.getView());
			}
		}
		menuView = getActionView(R.drawable.navbar_setting_selector);
		actionBar.addMenu(MENU_MORE, menuView);
	}

	@Override
	public void onMenuClick(int menuId, View view) {
		super.onMenuClick(menuId, view);
		// The dialog is rebuilt on each open, so menu flag changes made from the page show up the
		// next time the menu appears, and a second tap while it is showing closes it.
		if (MENU_MORE == menuId) {
			if (menuDialog == null || !menuDialog.isShowing()) {
				menuDialog = getMenuDialog();
			} else {
				menuDialog.dismiss();
			}
		}
	}

	private Animation anim_top_in;
	private Animation anim_top_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent pixel format is set on the window before the content view is created.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView();
		// Injection must follow setContentView, since every use of webview below depends on the
		// injected fields.
		Injection.init(this);
		webview.addJavascriptInterface(new DefaultInfoJsCallBack(mActivity, webview, this), "android");
		String isNewWindow = "";
		if (getIntent() != null) {
			isNewWindow = getIntent().getStringExtra("is_new_window");
		}
		// A missing or empty flag, or "1", gives outlink type 4; any other value, for example "0",
		// gives type 1.
		if (!TextUtils.isEmpty(isNewWindow) && !isNewWindow.equals("1")) {
			webview.setOutlinkType(1);
		} else {
			webview.setOutlinkType(4);
		}

		webview.setOnPageLoaded(new DDWebView.IOnPageLoaded() {

			@Override
			public void pageLoaded(final WebView weView, String url) {
				// The title update is deferred through post instead of being set inside the load
				// callback.
				post(new Runnable() {

					@Override
					public void run() {
						actionBar.setTitle(weView.getTitle());
					}
				});

			}
		});
		webview.setWebChromeClient(new DDWebChromeClient() {

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				// Only one custom view is allowed; a second request is refused at once by telling
				// its callback it was hidden.
				if (xCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// The web view is detached so that the fullscreen view takes its place in the same
				// container, and onHideCustomView reverses this.
				webview_layout.removeView(webview);
				webview_layout.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
			}

			@Override
			public void onHideCustomView() {
				if (xCustomView == null)// 不是全屏播放状态
					return;
				webview_layout.removeView(xCustomView);
				xCustomView = null;
				webview_layout.addView(webview);
				// The player is told it was hidden only after the web view is back in the layout.
				xCustomViewCallback.onCustomViewHidden();
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				DDLog.d("ZR", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress goes through an overridable method so subclasses can change how it is
				// shown.
				DDBrowserActivity.this.onLoadPageProgressChanged(view, newProgress);
			};

			@Override
			protected void fileSelect(ValueCallback<Uri> uploadMsg, String acceptType) {
			    DDLog.i("DDWebView", "web view accept type >>>>>> ", acceptType);
				webview.setUploadMessage(uploadMsg);
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				DDBrowserActivity.this.startActivityForResult(Intent.createChooser(i, DDBrowserActivity.this.getString(R.string.alsavo_string_469)), 100);
			}

			@Override
			@SuppressLint("NewApi")
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// This path ignores fileChooserParams and always asks for any type, and returning
				// true tells the web view that this code handles the callback.
				webview.setUploadMessage(filePathCallback, "");
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				DDBrowserActivity.this.startActivityForResult(Intent.createChooser(i, DDBrowserActivity.this.getString(R.string.alsavo_string_469)), 100);
				return true;
			};
		});

		int progressColor = DDScreenUtils.parseColor("#62b8e8");

		// Left gravity with horizontal clipping makes the progress level reveal the solid color
		// from the left edge.
		ClipDrawable drawable = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progress_bar.setProgressDrawable(drawable);

		dataUrl = getIntent().getStringExtra("data_url");
		webview.loadUrl(DDUrlUtils.getRedirectUrl(dataUrl));
		// The slide animations are loaded once here for enableNavBar to play.
		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		webview.setJSBridge(this);
	}

	/**
	 * The item list depends on the three flags, while share is always added, so the menu has
	 * between one and four entries.
	 */
	private Dialog getMenuDialog() {
		List<DDAlertMenuItem> list = new ArrayList<>();
		if (isRefreshShow) {
			list.add(new DDAlertMenuItem(R.drawable.dd_menu_fresh_2x, getString(R.string.alsavo_string_190), "#5B5B5B"));
		}
		if (isCopyUrlShow) {
			list.add(new DDAlertMenuItem(R.drawable.dd_menu_copy_2x, getString(R.string.alsavo_string_191), "#5B5B5B"));
		}
		if (isOpenBrowserShow) {
			list.add(new DDAlertMenuItem(R.drawable.dd_menu_browser_2x, getString(R.string.alsavo_string_192), "#5B5B5B"));
		}
		list.add(new DDAlertMenuItem(R.drawable.dd_menu_web_share_2x, getString(R.string.alsavo_string_125), "#5B5B5B"));
		return DDAlert.showGridMenu(mContext, list, new DDAlert.OnAlertMenuSelect() {

			@Override
			public void onClickMenu(Dialog dialog, int p, String columnName) {
				// Items are matched by icon rather than position, so hidden entries do not shift
				// the actions: with refresh hidden, p = 0 is copy.
				switch (list.get(p).getIcon()) {
				case R.drawable.dd_menu_fresh_2x:
					webview.reload();
					break;
				case R.drawable.dd_menu_copy_2x:
					copyToClipboard();
					break;
				case R.drawable.dd_menu_browser_2x:
					// Opening the stored address externally can fail, for example when no app
					// handles the link, so errors are only printed.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(dataUrl);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.drawable.dd_menu_web_share_2x:
					DDShareGridMenuView.showMenu(mContext, webview.getTitle(), null, dataUrl, true);
					break;
				default:
					break;
				}
				// The dialog closes after any item, including ones that match no case.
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

	/**
	 * The clipboard service is fetched lazily on the first copy, and the toast appears only if
	 * reading the clip back finds text equal to dataUrl.
	 */
	private void copyToClipboard() {
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		}
		ClipData clip = ClipData.newPlainText(getString(R.string.alsavo_string_191), dataUrl);
		mClipboard.setPrimaryClip(clip);
		if (mClipboard.hasPrimaryClip()) {
			ClipData cData = mClipboard.getPrimaryClip();
			ClipDescription cDes = cData.getDescription();
			int count = cData.getItemCount();
			for (int i = 0; i < count; i++) {
				final String text = cData.getItemAt(i).getText().toString();
				if (TextUtils.equals(text, dataUrl)) {
					DDToast.showToast(mContext, getString(R.string.alsavo_string_193));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back dismisses an open menu first, then steps back in page history, and finishes only
		// when there is no history left.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		} else {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the file chooser's request code 100 is forwarded to the web view.
		if (requestCode == 100) {
			webview.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check and the nulling at the end keep this teardown from running twice; the
		// chrome and web view clients are cleared before pause and destroy.
		if (null != webview) {
			layout_2.removeAllViews();

			webview.removeAllViews();
			webview.setWebChromeClient(null);
			webview.setWebViewClient(null);
			webview.onPause();
			webview.destroy();
			webview = null;
			layout_2 = null;
		}
		if (null != xCustomView) {
			xCustomView = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DDMemberBean user = DDMemberManager.getMember();

		// The event fires only when the state flips between logged in and logged out, not when one
		// user replaces another, and a logout sends "{}".
		if (mUser == null && user != null || user == null && mUser != null) {
			webview.sendEvent("UserLoginState", user == null ? "{}" : user);
		}
		this.mUser = user;
	}

	@JavascriptInterface
	@Override
	public void enableNavBar(DDJSApi jsApi) {
		boolean enable = DDConvertUtils.toBoolean("" + jsApi.params.get("enable"));
		// This returns early when the bar is already in the requested state, so the slide
		// animation is not replayed.
		if (enable && actionBar.getVisibility() == View.VISIBLE || !enable && actionBar.getVisibility() == View.GONE) {
			return;
		}
		boolean anim = DDConvertUtils.toBoolean("" + jsApi.params.get("anim"));
		if (anim) {
			// The bar animates only when the page passes a true "anim" value, and enabledActionBar
			// then applies the change.
			actionBar.startAnimation(enable ? anim_top_in : anim_top_out);
		}
		enabledActionBar(enable);
	}

	@JavascriptInterface
	@Override
	public void setNavTitle(DDJSApi jsApi) {
		Object titleParam = jsApi.params.get("title");
		// A missing or empty title leaves the current one in place.
		String title = titleParam == null ? "" : "" + titleParam;
		if (!TextUtils.isEmpty(title))
			actionBar.setTitle(title);
	}

	@JavascriptInterface
	@Override
	public void enableNavMenu(DDJSApi jsApi) {
		// Concatenating with "" turns a missing key into the text "null", so the empty check skips
		// only values whose text is empty.
		String enable = "" + jsApi.params.get("enable");
		if (!TextUtils.isEmpty(enable)) {
			menuView.setVisibility(DDConvertUtils.toBoolean(enable, true) ? View.VISIBLE : View.GONE);
		}
		String refresh = "" + jsApi.params.get("refresh");
		if (!TextUtils.isEmpty(refresh)) {
			isRefreshShow = DDConvertUtils.toBoolean(refresh, true);
		}
		String copyUrl = "" + jsApi.params.get("copyUrl");
		if (!TextUtils.isEmpty(copyUrl)) {
			isCopyUrlShow = DDConvertUtils.toBoolean(copyUrl, true);
		}
		String openInBrowser = "" + jsApi.params.get("openInBrowser");
		if (!TextUtils.isEmpty(openInBrowser)) {
			isOpenBrowserShow = DDConvertUtils.toBoolean(openInBrowser, true);
		}
	}

	@JavascriptInterface
	@Override
	public void exit(DDJSApi jsApi) {
		finish();
	}

	/**
	 * This is a hook so that subclasses can supply another layout, which must still contain the
	 * injected views.
	 */
	protected void setContentView() {
		setContentView(R.layout.dd_webview_layout);
	}

	protected void onLoadPageProgressChanged(WebView view, int newProgress) {
		// Progress is raised to at least 20 so the bar is visible as soon as loading starts: 5
		// shows as 20, and at 100 the bar is hidden.
		if (newProgress < 20)
			newProgress = 20;
		progress_bar.setProgress(newProgress);
		progress_bar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
	}

}
