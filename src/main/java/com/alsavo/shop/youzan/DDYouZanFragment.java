/*
 * Hosts a YouzanBrowser web view inside a module fragment, loads module.ui in it and keeps the web
 * shop's signed-in user in step with the app's member. getContentView fills the fields by name,
 * wires the browser clients, pads the root below the action bar or fixed header, builds the user
 * agent, shows the loading cover and loads the page. Load outcome passes through isFail:
 * onReceivedError sets it, and onProgressChanged at 100 percent shows or hides the browser and
 * then clears it. The user is synced when onResume sees the member change and when the page raises
 * a user-info event, and onDestroy tears the browser down.
 */
package com.alsavo.shop.youzan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.actionbar.DDActionBar;
import com.alsavo.baseui.base.DDBaseModuleFragment;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDThemeColorUtils;
import com.alsavo.baseui.utils.DDUserAgentUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

public class DDYouZanFragment extends DDBaseModuleFragment {

	/**
	 * Set by onReceivedError and read and cleared at 100 percent progress, so one failed load
	 * hides the browser once and the next load starts clean.
	 */
	private boolean isFail = false;

	@InjectByName
	private YouzanBrowser webview;
	@InjectByName
	private DDCoverLayer coverlayer_layout;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.uz_webview_layout, null);
		// The fields are filled by name from root here, so this must run before initBridge or any
		// use of webview or coverlayer_layout.
		Injection.init(this, root);
		initBridge();
		int appThemeColor = DDThemeColorUtils.getThemeColor(module);
		coverlayer_layout.setProgressBarColor(appThemeColor);
		coverlayer_layout.setFailureClickLisntener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				coverlayer_layout.showLoading();
				// Retry from the failure cover: loading shows at once and the reload follows 1000
				// ms later.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						webview.reload();
					}
				}, 1000);
			}
		});
		// paddingBottom stays 0; the top padding is the fixed header's height without an action
		// bar, else the action bar's height.
		int paddingTop, paddingBottom = 0;
		if (isNotHaveActionbar) {
			paddingTop = father_fixed_viewHeight;
		} else {
			paddingTop = actionBar.getBarHeight();
		}
		if (module != null && module.isTop) {
		}
		if (!isNotHaveActionbar && !isByModuleProtocolOpen) {
		}
		root.setPadding(0, paddingTop, 0, paddingBottom);
		
		String ua = null;
		// An empty value or one already containing "kdtunion_" is used as is, and anything else
		// gets the prefix, so "shop" becomes "kdtunion_shop" and the prefix never doubles.
		if (TextUtils.isEmpty(DDConfig.appConfig.youzan.ua) || DDConfig.appConfig.youzan.ua.contains("kdtunion_")) {
			ua = DDConfig.appConfig.youzan.ua;
		}else {
			ua = "kdtunion_" + DDConfig.appConfig.youzan.ua;
		}
		webview.getSettings().setUserAgentString(DDUserAgentUtils.getAppUserAgentString(webview.getSettings().getUserAgentString(), ua));
		coverlayer_layout.showLoading();
		// With an empty module.ui nothing loads and the cover stays in its loading state.
		if(!TextUtils.isEmpty(module.ui)){
			webview.loadUrl(module.ui);
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		DDMemberBean login = DDMemberManager.getMember();
		// Syncs when a member is logged in and either none was recorded or the recorded id
		// differs; logs out of Youzan when the member is gone but one was recorded.
		if (login != null && mUser == null || (mUser != null && login != null && !mUser.getId().equals(login.getId()))) {
			mUser = login;
			syncYzUser();
		} else if (login == null && mUser != null) {
			mUser = null;
			YouzanSDK.userLogout(mContext);
			return;
		}
	}

	private void initBridge() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isFail = true;
				coverlayer_layout.showFailure();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Refreshing after each page makes the action bar show a back arrow whenever the
				// browser has history.
				updateButton();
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

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Prefixing with "" turns a null url into "null", so startsWith() cannot throw.
				// substring(4) drops the four characters of "tel:" or "sms:".
				if (("" + url).startsWith("tel:")) {
					DDUtil.makeCall(mContext, url.substring(4));
				} else if (("" + url).startsWith("sms:")) {
					DDUtil.sendMessage(mContext, url.substring(4), "");
				} else {
					// A known hit-test type opens the url in a separate DDYouZanBrowser activity;
					// an unknown type falls back to the default handling in this view.
					WebView.HitTestResult hit = webview.getHitTestResult();
					if (hit != null && hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
						Intent broswer = new Intent(mActivity, DDYouZanBrowser.class);
						broswer.putExtra("url", url);
						startActivity(broswer);
					} else {
						return super.shouldOverrideUrlLoading(view, url);
					}
				}
				// Returning true stops the WebView from loading the url itself, since the call,
				// message or new activity has taken it.
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webview, int newProgress) {
				super.onProgressChanged(webview, newProgress);
				// The browser stays gone after a failed load so the failure cover shows, and the
				// cover is hidden only on success.
				if (newProgress == 100) {
					webview.setVisibility(isFail ? View.GONE : View.VISIBLE);
					if (!isFail) {
						coverlayer_layout.hideAll();
					}
					isFail = false;
				}
			}
		});
		// When the page asks for user info, a logged-in member is pushed to the shop through
		// syncYzUser; otherwise the login screen opens.
		webview.subscribe(new UserInfoEvent() {
			@Override
			public void call(IBridgeEnv iBridgeEnv) {
				if (DDMemberManager.isLogin()) {
					syncYzUser();
				} else {
					DDController.goToLogin(mActivity);
				}
			}
		});
	}

	private void syncYzUser() {
		if (DDMemberManager.isLogin()) {
			DDMemberBean memberBean = DDMemberManager.getMember();
			if (memberBean != null) {
				YouzanUser user = parseUserInfo(memberBean);
				if (user != null) {
					YouzanSDK.syncRegisterUser(webview, user);
				}
			}
		}
	}

	/**
	 * Returns null only for a null member; the female gender string maps to 0 and any other value,
	 * null included, to 1.
	 */
	public static YouzanUser parseUserInfo(DDMemberBean member) {
		YouzanUser user = null;
		if (member == null) {
			return user;
		} else {
			user = new YouzanUser();
			user.setUserId(member.getId());
			user.setAvatar(member.getAvatar());
			if (TextUtils.equals(member.getGender(), DDMemberBean.GENDER.FEMALE.getGender())) {
				user.setGender(0);
			} else {
				user.setGender(1);
			}
			user.setNickName(member.getShowName());
			user.setTelephone(member.getMobile());
			user.setUserName(member.getUsername());
			return user;
		}
	}

	@Override
	protected boolean isShowSearch() {
		return false;
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case DDActionBar.ACTIONBAR_ICON:
			// The icon first steps back in the browser's history, and base handling runs only when
			// pageGoBack returns false.
			if (!webview.pageGoBack()) {
				super.onMenuClick(mid, v);
			}
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}

	private void updateButton() {
		if (webview.canGoBack()) {
			actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		} else {
			actionBar.setActionView(actionView);
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check makes teardown run once: clients are detached and the browser paused
		// before destroy, then both references are cleared.
		if (webview != null) {
			layout_2.removeAllViews();
			webview.removeAllViews();
			webview.setWebChromeClient(null);
			webview.setWebViewClient(null);
			webview.onPause();
			webview.destroy();
			webview = null;
			layout_2 = null;
		}
	}
}
