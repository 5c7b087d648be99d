/*
 * Shows the page at the item's outlink in a DDWebView, with a thin progress bar, a title taken
 * from the loaded page and a "more" menu offering refresh, copy link and open in browser. As the
 * JS bridge delegate it lets page script show or hide the action bar, set its title, choose the
 * menu entries and close the activity. File-chooser requests from the page open a system picker
 * with request code 100, and onActivityResult hands that result back to the web view. The back key
 * first closes the menu dialog, then steps back through web history. On resume a UserLoginState
 * event is sent whenever login state changed since the last check.
 */
package com.alsavo.app.webdetail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.baseui.base.DDBaseDetailFragment;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDAlertMenuItem;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.interfaces.IHideActionBar;
import com.alsavo.baseui.js.DDWebChromeClient;
import com.alsavo.baseui.js.DefaultInfoJsCallBack;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.DDUrlUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.webview.IJSBridgeDelegate;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.commons.bean.DDJSApi;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class DDWebDetailFragment extends DDBaseDetailFragment implements
		IHideActionBar, IJSBridgeDelegate {
	/**
	 * Menu id for the settings button that opens the grid menu.
	 */
	private static final int MENU_MORE = 0x02;
	@InjectByName
	private DDWebView webview;
	@InjectByName
	private ProgressBar progress_bar;
	private ClipboardManager mClipboard;
	private String dataUrl;
	private View menuView;
	private Dialog menuDialog;
	private Animation anim_top_in, anim_top_out;
	/**
	 * Stays null until the page calls enableNavMenu; while null the menu shows all three default
	 * entries, and after that call it holds only the entries the page asked for.
	 */
	private List<DDAlertMenuItem> menuItems;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dd_content_web_1, null);
		// Fills the @InjectByName fields from the inflated view, so it must run before webview and
		// progress_bar are used below.
		Injection.init2(this, view);
		// Exposes the callback object to page script under the name "android".
		webview.addJavascriptInterface(
				new DefaultInfoJsCallBack(mActivity, webview, this),
				"android");
		webview.setOutlinkType(1);
		webview.setJSBridge(this);
		webview.setOnPageLoaded(new DDWebView.IOnPageLoaded() {
			@Override
			public void pageLoaded(WebView weView, String url) {
				// layout_2 is cleared in onDestroyView, so a load that finishes after teardown
				// does nothing.
				if (layout_2 == null)
					return;
				final String title = webview.getTitle();
				if (!TextUtils.isEmpty(title)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							actionBar.setTitle(title);
						}
					});
				}
			}
		});
		webview.setWebChromeClient(new DDWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is held at 20 or more so a sliver of the bar shows from the start, e.g.
				// 5 becomes 20; reaching 100 hides the bar.
				if (newProgress < 20) {
					newProgress = 20;
				}
				progress_bar.setProgress(newProgress);
				progress_bar.setVisibility(newProgress == 100 ? View.GONE
						: View.VISIBLE);
			}

			@Override
			protected void fileSelect(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// The callback is stored before the picker opens so onActivityResult can pass the
				// choice back; request code 100 must match the check there.
				webview.setUploadMessage(uploadMsg);
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType(TextUtils.isEmpty(acceptType) ? "*/*"
							: acceptType);
					startActivityForResult(
							Intent.createChooser(intent, "完成操作需要使用"), 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			@SuppressLint("NewApi")
			public boolean onShowFileChooser(
					WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Handles the callback form that takes a Uri array; returning true tells the web
				// view the chooser was handled here.
				webview.setUploadMessage(filePathCallback, "");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				startActivityForResult(
						Intent.createChooser(intent, "完成操作需要使用"), 100);
				return true;
			}
		});
		// 设置进度条颜色;
		int color = DDScreenUtils.parseColor("#62b8e8");
		// A left-anchored horizontal ClipDrawable reveals the colour from the left in proportion
		// to progress.
		Drawable drawable = new ClipDrawable(new ColorDrawable(color),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progress_bar.setProgressDrawable(drawable);
		// dataUrl keeps the raw outlink for copying and browser opening, while the web view loads
		// its redirect form.
		dataUrl = itemBean.outlink;
		webview.loadUrl(DDUrlUtils.getRedirectUrl(dataUrl));

		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		// Top padding keeps content clear of the fixed header height.
		view.setPadding(0, father_fixed_viewHeight, 0, 0);
		return view;
	}

	@Override
	protected void initActionBar() {
		if (isNotHaveActionbar) {
			enabledActionBar(false);
		} else {
			actionBar.setActionView(getActionView(R.drawable.navbar_cancel_selector));
			DDThemeColorUtils.setNavbarBg(mContext, module, actionBar);
			menuView = getActionView(R.drawable.navbar_setting_selector);
			actionBar.addMenu(MENU_MORE,menuView);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		if (MENU_MORE == mid) {
			// The dialog is rebuilt from the current menuItems on each click and kept in a field
			// so the back key can dismiss it.
			menuDialog = getMenuDialog(menuItems);
			if (menuDialog.isShowing()) {
				menuDialog.dismiss();
			} else {
				menuDialog.show();
			}
		}
	}

	private Dialog getMenuDialog(List<DDAlertMenuItem> items) {
		// A null list means the page never configured the menu, so all three default entries
		// appear.
		if (items == null) {
			items = new ArrayList<DDAlertMenuItem>();
			items.add(new DDAlertMenuItem(R.drawable.dd_menu_fresh_2x, "刷新",
					"#" + "5B5B5B"));
			items.add(new DDAlertMenuItem(R.drawable.dd_menu_copy_2x, "复制链接",
					"#" + "5B5B5B"));
			items.add(new DDAlertMenuItem(R.drawable.dd_menu_browser_2x,
					"浏览器打开", "#" + "5B5B5B"));
		}
		Dialog dialog = DDAlert.showGridMenu(mContext, items,
				new DDAlert.OnAlertMenuSelect() {
					@Override
					public void onClickMenu(Dialog dialog, int whichButton,
							String btnText) {
						// Actions are matched by button text, so these labels must equal the ones
						// given to the menu items.
						switch (btnText) {
						case "刷新":
							webview.reload();
							break;
						case "复制链接":
							copyToClipboard();
							break;
						case "浏览器打开":
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(dataUrl);
								intent.setData(content_url);
								startActivity(intent);
							} catch (Exception e) {
								// If no app can handle the view intent, the start throws and a
								// toast is shown instead.
								DDToast.showToast(mContext, "未发现浏览器");
							}

							break;
						default:
							break;
						}
						dialog.dismiss();
					}

					@Override
					public void onCancel(Dialog dialog) {
						if (dialog.isShowing())
							dialog.dismiss();
					}
				});
		return dialog;
	}

	private void copyToClipboard() {
		ClipData clip;
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) getActivity().getSystemService(
					Context.CLIPBOARD_SERVICE);
		}
		clip = ClipData.newPlainText("复制链接", dataUrl);
		mClipboard.setPrimaryClip(clip);
		// Reads the clip back and toasts only when one of its items equals dataUrl.
		if (mClipboard.hasPrimaryClip()) {
			clip = mClipboard.getPrimaryClip();
			clip.getDescription();
			int count = clip.getItemCount();
			for (int i = 0; i < count; i++) {
				ClipData.Item item = clip.getItemAt(i);
				String text = item.getText().toString();
				if (TextUtils.equals(text, dataUrl)) {
					DDToast.showToast(mContext, "已复制到剪切板");
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key closes an open menu first, then steps back through web history;
			// otherwise the base class handles it.
			if(menuDialog != null && menuDialog.isShowing()){
				menuDialog.dismiss();
				return true;
			}
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the file-chooser request code is forwarded to the web view.
		if (requestCode == 100) {
			webview.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webview != null) {
			// The web view is detached and destroyed once; setting it to null makes a second call
			// skip this block.
			layout_2.removeAllViews();
			webview.removeAllViews();
			webview.onPause();
			webview.destroy();
			webview = null;
			layout_2 = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DDMemberBean newUser = DDMemberManager.getMember();
		// Example: mUser null and a member now signed in sends the member; signed out now sends
		// "{}"; two different non-null members send nothing.
		if ((mUser == null && newUser != null)
				|| (newUser == null && mUser != null))
			webview.sendEvent("UserLoginState", newUser == null ? "{}"
					: newUser);
		mUser = newUser;
	}

	@Override
	public void enableNavBar(DDJSApi api) {
		// Params are concatenated with "" so a missing key becomes the text "null" before
		// toBoolean parses it; if the bar is already in the requested state the method returns
		// early and no animation runs.
		boolean enable = DDConvertUtils.toBoolean(api.params.get("enable") + "");
		if ((enable && actionBar.getVisibility() == View.VISIBLE)
				|| (!enable && actionBar.getVisibility() == View.GONE))
			return;
		boolean anim = DDConvertUtils.toBoolean(api.params.get("anim") + "");
		if (anim) {
			actionBar.startAnimation(enable ? anim_top_in : anim_top_out);
		}
		enabledActionBar(enable);
	}

	@Override
	public void setNavTitle(DDJSApi api) {
		Object titleParam = api.params.get("title");
		// A missing or empty title leaves the current title unchanged.
		String title = titleParam == null ? "" : titleParam + "";
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public void enableNavMenu(DDJSApi api) {
		// Cleared so each call replaces the previous set of entries instead of adding to it.
		if (menuItems == null)
			menuItems = new ArrayList<DDAlertMenuItem>();
		menuItems.clear();
		// A missing key becomes the text "null", which is never empty, so whether each entry
		// appears depends on how toBoolean treats it with a default of true.
		String enable = "" + api.params.get("enable");
		if (!TextUtils.isEmpty(enable) && menuView != null) {
			menuView.setVisibility(DDConvertUtils.toBoolean(enable,true) ? View.VISIBLE : View.GONE);
		}
		String refresh = "" + api.params.get("refresh");
		if (!TextUtils.isEmpty(refresh) && DDConvertUtils.toBoolean(refresh,true)) {
			menuItems.add(new DDAlertMenuItem(R.drawable.dd_menu_fresh_2x,"刷新", "#" + "5B5B5B"));
		}
		String copyUrl = "" + api.params.get("copyUrl");
		if (!TextUtils.isEmpty(copyUrl) && DDConvertUtils.toBoolean(copyUrl,true)) {
			menuItems.add(new DDAlertMenuItem(R.drawable.dd_menu_copy_2x,"复制链接", "#" + "5B5B5B"));
		}
		String openInBrowser = "" + api.params.get("openInBrowser");
		if (!TextUtils.isEmpty(openInBrowser) && DDConvertUtils.toBoolean(openInBrowser,true)) {
			menuItems.add(new DDAlertMenuItem(R.drawable.dd_menu_browser_2x,"浏览器打开", "#" + "5B5B5B"));
		}
	}

	@Override
	public void exit(DDJSApi api) {
		// Closes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	@Override
	protected boolean isBelowActionBar() {
		// Content is placed below the action bar only when the fragment has one.
		return !isNotHaveActionbar;
	}

}
