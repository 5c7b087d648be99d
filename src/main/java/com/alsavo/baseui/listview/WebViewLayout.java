/*
 * Combines a pull-to-refresh XWebView and a DDCoverLayer placeholder into one view that loads
 * pages and shows loading and failure states. The constructor wires the callbacks. A load error
 * sets isFail and shows the failure cover; at progress 100 the web view is hidden on failure, or
 * the cover is hidden otherwise. A finished page posts to stopHandler to end the refresh
 * animation. Pulling down, or tapping the empty or failure cover, ends in onRefresh, which reloads
 * the page. File choosers requested by the page open through whichever Activity or Fragment was
 * bound, with request code 100.
 */
package com.alsavo.baseui.listview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.baseui.R;
import com.alsavo.baseui.js.DDWebChromeClient;
import com.alsavo.baseui.utils.DDUrlUtils;
import com.alsavo.baseui.widget.DDCoverLayer;
import com.alsavo.baseui.widget.DDFitSystemView;
import com.alsavo.baseui.widget.DDWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class WebViewLayout extends DDFitSystemView implements IXListViewListener {
	private DDCoverLayer coverlayer_layout;// 缺省页
	private DDWebView webview;
	private Activity mActivity;
	private Fragment mFragment;

	public DDWebView getWebView() {
		return webview;
	}

	public DDCoverLayer getCoverLayer() {
		return coverlayer_layout;
	}

	public void bindActivity(Activity activity) {
		mActivity = activity;
	}

	public void bindFragment(Fragment fragment) {
		mFragment = fragment;
	}

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.x_webview_layout, this);
		// webview is the inner view returned by xWebView.getDataView(); the wrapper supplies the
		// pull-to-refresh header.
		xWebView = (XWebView) view.findViewById(R.id.webview);
		coverlayer_layout = (DDCoverLayer) view
				.findViewById(R.id.coverlayer_layout);
		webview = xWebView.getDataView();
		webview.setWebChromeClient(new DDWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The external listener runs on every progress event, before the null check and
				// the visibility handling.
				if (mOnProgressChanged != null) {
					mOnProgressChanged.onProgressChanged(view, newProgress);
				}
				if (webview == null) {
					return;
				}
				// Only the final progress event changes visibility, and isFail is cleared
				// afterwards. After an error the page stays hidden; a later reload with no error
				// shows it again and hides the cover.
				if (newProgress == 100) {
					webview.setVisibility(isFail ? View.GONE : View.VISIBLE);
					if (!isFail) {
						coverlayer_layout.hideAll();
					}
					isFail = false;
				}
			};

			@Override
			@SuppressLint("NewApi")
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				if (webview == null) {
					return false;
				}
				// The callback is stored on the web view for the chooser's result. The Activity is
				// used in preference to the Fragment. If neither is bound, no chooser opens, but
				// true is still returned.
				webview.setUploadMessage(filePathCallback, "");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				if (mActivity != null) {
					mActivity.startActivityForResult(Intent.createChooser(
							intent,
							context.getString(R.string.alsavo_string_469)),
							100);
				} else if (mFragment != null) {
					mFragment.startActivityForResult(Intent.createChooser(
							intent,
							context.getString(R.string.alsavo_string_469)),
							100);
				}
				return true;
			};

			@Override
			protected void fileSelect(ValueCallback<Uri> uploadMessage,
					String mediaType) {
				if (webview == null) {
					return;
				}
				webview.setUploadMessage(uploadMessage);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// An empty media type falls back to accepting every type.
				intent.setType(TextUtils.isEmpty(mediaType) ? "*/*" : mediaType);
				if (mActivity != null) {
					mActivity.startActivityForResult(Intent.createChooser(
							intent,
							context.getString(R.string.alsavo_string_469)),
							100);
				} else if (mFragment != null) {
					mFragment.startActivityForResult(Intent.createChooser(
							intent,
							context.getString(R.string.alsavo_string_469)),
							100);
				}
			};

		});
		// 当出错的时候，显示错误页面
		webview.setOnReceivedError(new DDWebView.IOnReceivedError() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (coverlayer_layout == null) {
					return;
				}
				// The progress callback reads isFail at 100 to keep the failed page hidden behind
				// the failure cover.
				isFail = true;
				coverlayer_layout.showFailure();
			}
		});
		webview.setOnPageLoaded(new DDWebView.IOnPageLoaded() {
			@Override
			public void pageLoaded(WebView view, String url) {
				// Message 0 goes to stopHandler, which calls xWebView.stopRefresh().
				stopHandler.sendEmptyMessage(0);
				if (onPageLoaded != null) {
					onPageLoaded.pageLoaded(view, url);
				}
			}
		});

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry from the cover shows loading first, then calls onRefresh one second
				// later.
				coverlayer_layout.showLoading();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefresh();
					}
				}, 1000);

			};
		};
		coverlayer_layout.setEmptyClickListener(clickListener);
		coverlayer_layout.setFailureClickLisntener(clickListener);
		xWebView.setXListViewListener(this);
	}

	/**
	 * Created with the no-argument Handler constructor as the view is built, so it runs on the
	 * constructing thread's Looper; it only acts on what 0.
	 */
	private Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				xWebView.stopRefresh();
				break;
			}
		};
	};

	// 引用Activity的设置的颜色
	public void setThemeColor(int color) {
		coverlayer_layout.setProgressBarColor(color);
		// The color also reaches the refresh progress view, under the key "color".
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("color", color);
		xWebView.setProgressParams(params);
	}

	private DDWebView.IOnPageLoaded onPageLoaded;
	public void setOnPageLoaded(DDWebView.IOnPageLoaded onPageLoaded) {
		this.onPageLoaded = onPageLoaded;
	}

	/**
	 * Hides every cover state and returns the pull header to its normal state.
	 */
	public void showData(boolean isFailure) {
		coverlayer_layout.hideAll();
		xWebView.showHeaderNormal();
	}
	
	/**
	 * 设置刷新时间文字
	 * @param loadingState
	 */
	public void updateRefreshTime(String loadingState){
		xWebView.setRefreshTime(loadingState);
	}

	/**
	 * 设置链接的跳出方式
	 * 
	 * @param type
	 */
	public void setOutlinkType(int type) {
		webview.setOutlinkType(type);
	}

	public boolean canGoBack() {
		return webview.canGoBack();
	}

	public void goBack() {
		webview.goBack();
	}

	public String getTitle() {
		return webview.getTitle();
	}

	public void addJavascriptInterface(Object object, String name) {
		webview.addJavascriptInterface(object, name);
	}

	private String orgUrl;

	public void loadUrl(String url) {
		// The raw URL is kept in orgUrl before redirect rewriting. An empty URL, or a web view
		// that has been destroyed, loads nothing.
		orgUrl = url;
		
		if (!TextUtils.isEmpty(url) && null != webview) {

			url = DDUrlUtils.getRedirectUrl(url);
			webview.loadUrl(url);
		}
	}

	public void destroy() {
		if (null != webview) {
			// Children are removed and the view is paused before destroy. Setting the field to
			// null makes loadUrl, onRefresh and the chrome callbacks return early afterwards.
			webview.removeAllViews();
			webview.onPause();
			webview.destroy();
			webview = null;
		}
	}

	private XWebView xWebView;
	private boolean isFail = false;

	@Override
	public void onLoadMore() {
	}

	/**
	 * 刷新时重新加载网页
	 */
	@Override
	public void onRefresh() {
		// Returns without effect after destroy.
		if (webview == null) {
			return;
		}
		webview.reload();
	}

	public void setRefreshable(boolean refreshable) {
		// Turns pull-to-refresh on or off on the wrapper.
		xWebView.setPullRefreshEnable(refreshable);
	}

	private OnProgressChanged mOnProgressChanged;

	public interface OnProgressChanged {
		void onProgressChanged(WebView view, int newProgress);
	}

	public void setOnProgressChanged(OnProgressChanged onProgressChanged) {
		this.mOnProgressChanged = onProgressChanged;
	}
}
