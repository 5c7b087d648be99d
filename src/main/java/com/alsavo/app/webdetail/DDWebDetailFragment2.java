/*
 * Shows the web page at itemBean.outlink in a DDWebView inside a detail screen, with a cover layer
 * that shows loading and failure states and retries on a click. Page events drive the UI: a
 * finished load copies the page title to the action bar, and progress reaching 100 decides whether
 * the page or the failure cover stays visible. The fragment is also the JavaScript bridge
 * delegate, so page scripts can show or hide the nav bar, set its title or finish the activity.
 * File-chooser requests use request code 100, and onActivityResult hands those results back to the
 * web view. onResume tells the page when the login state has flipped.
 */
package com.alsavo.app.webdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsavo.base.utils.DDConvertUtils;
import com.alsavo.baseui.base.DDBaseDetailFragment;
import com.alsavo.baseui.interfaces.IHideActionBar;
import com.alsavo.baseui.js.DDWebChromeClient;
import com.alsavo.baseui.js.DefaultInfoJsCallBack;
import com.alsavo.baseui.user.DDMemberManager;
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

public class DDWebDetailFragment2 extends DDBaseDetailFragment implements IHideActionBar, IJSBridgeDelegate {
	@InjectByName
	private DDWebView webview;
	/**
	 * Set by the error callback and read when progress reaches 100; it is reset after each
	 * completed load, so a retry starts clean.
	 */
	private boolean isFail = false;

	/**
	 * Loaded at the end of getContentView and used by enableNavBar.
	 */
	private Animation anim_top_in, anim_top_out;

	@Override
	protected View getContentView(LayoutInflater inflater) {
			final View view = inflater.inflate(R.layout.dd_content_web_1, null);
			// Must run before the calls below, since it assigns webview.
			Injection.init2(this, view);
			webview.addJavascriptInterface(new DefaultInfoJsCallBack(mActivity, webview, this), "android");

			webview.setOutlinkType(4);
			
			/**** 
			 * 页面加载完成后用网页标题设置界面标题 
			 ****/
			webview.setOnPageLoaded(new DDWebView.IOnPageLoaded() {
				
				@Override
				public void pageLoaded(WebView weView, String url) {
					// layout_2 is nulled in onDestroyView, so late page-load events after teardown
					// leave the title alone.
					if (layout_2 != null) {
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
				}
			});

			webview.setWebChromeClient(new DDWebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Only the final progress event decides visibility: after an error isFail is
					// true, so the view stays GONE and the failure cover remains; otherwise the
					// page is shown and the cover hidden.
					if (newProgress == 100) {
						webview.setVisibility(isFail ? View.GONE : View.VISIBLE);
						if (!isFail) {
							coverlayer_layout.hideAll();
						}
						isFail = false;
					}
				}

				@Override
				protected void fileSelect(ValueCallback<Uri> uploadMsg, String acceptType) {
					webview.setUploadMessage(uploadMsg);

					// 去选文件(文件类型由传的参数acceptType来决定)
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					// An empty acceptType falls back to any file type.
					i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
					// Request code 100 is matched in onActivityResult, which passes the result to
					// webview, where the callback given to setUploadMessage was registered.
					startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 100);
				}

				@Override
				@SuppressLint("NewApi")
				public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView,
												 ValueCallback<Uri[]> filePathCallback,
												 WebChromeClient.FileChooserParams fileChooserParams) {
					webview.setUploadMessage(filePathCallback, "");

					// 去选文件
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 100);
					// Returning true tells the web engine that this client handles the chooser.
					return true;
				}
			});

			webview.setOnReceivedError(new DDWebView.IOnReceivedError() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					coverlayer_layout.showFailure();
					isFail = true;
				}
			});

			coverlayer_layout.setFailureClickLisntener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					coverlayer_layout.showLoading();
					// Reloads after one second, while the loading cover shows, using the same
					// redirect URL as the first load.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl(DDUrlUtils.getRedirectUrl(itemBean.outlink));
						}
					}, 1000);
				}
			});
			
			int progressBarColor = DDThemeColorUtils.getThemeColor(module);
			coverlayer_layout.setProgressBarColor(progressBarColor);
			coverlayer_layout.showLoading();

			// Kept hidden until onProgressChanged reaches 100 without an error.
			webview.setVisibility(View.GONE);
			webview.loadUrl(DDUrlUtils.getRedirectUrl(itemBean.outlink));

			anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in);
			anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		
		// 按父类固定区域的高度设置顶部偏移
		view.setPadding(0, father_fixed_viewHeight, 0, 0);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			webview.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check makes a second call do nothing; layout_2 is emptied first, so the web
		// view is detached before it is paused and destroyed.
		if (webview != null) {
			layout_2.removeAllViews();
			webview.removeAllViews();
			webview.onPause();
			webview.destroy();
			webview = null;
			layout_2 = null;
		}
	}

	/**
	 * 登录状态变化时，通知js
	 */
	@Override
	public void onResume() {
		super.onResume();
		DDMemberBean newUser = DDMemberManager.getMember();
		// Fires only when login state flips: a new login sends the member object, a logout sends
		// the text "{}", and a switch between two logged-in members sends nothing.
		if (mUser == null && newUser != null || newUser == null && mUser != null) {
			webview.sendEvent("UserLoginState", newUser == null ? "{}" : newUser);
		}
		mUser = newUser;
	}

	@Override
	public void enableNavBar(DDJSApi api) {
		// Appending "" turns any param value, including a missing one as "null", into text for
		// DDConvertUtils.toBoolean.
		boolean enable = DDConvertUtils.toBoolean(api.params.get("enable") + "");
		// Returns early when the bar is already in the requested state, so no animation replays.
		if (enable && actionBar.getVisibility() == View.VISIBLE || !enable && actionBar.getVisibility() == View.GONE) {
			return;
		}

		boolean anim = DDConvertUtils.toBoolean(api.params.get("anim") + "");
		if (anim) {
			actionBar.startAnimation(enable ? anim_top_in : anim_top_out);
		}
		enabledActionBar(enable);
	}

	@Override
	public void setNavTitle(DDJSApi api) {
		Object titleParam = api.params.get("title");
		// A missing title gives an empty string, which leaves the current title unchanged.
		String title = titleParam == null ? "" : titleParam + "";
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public void enableNavMenu(DDJSApi api) { }

	@Override
	public void exit(DDJSApi api) {
		getActivity().finish();
	}
}
