/*
 * Hosts a payment web page for one order. initData takes the order from the fragment arguments and
 * asks the pay service for a charge URL. It shows a blocking progress dialog until the reply
 * arrives, then loads the returned redirect URL in the injected web view. Any failure, including
 * an empty URL, shows a toast and closes the activity. The chrome client swaps the web view for
 * fullscreen custom views, routes page file pickers to a system chooser, and drives a thin
 * progress bar. Destroying the fragment always broadcasts an order-pay action.
 */
package com.alsavo.app.ebusiness.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import com.alsavo.app.ebusiness.bean.DDOrdersInfo;
import com.alsavo.app.ebusiness.browser.EBPayBrowserView;
import com.alsavo.app.ebusiness.constants.DDConstants;
import com.alsavo.app.ebusiness.rest.DDPayRest;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.js.DDWebChromeClient;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDUrlUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.baseui.widget.DDFitSystemView;
import com.alsavo.baseui.widget.DDWebView;
import com.alsavo.ebusiness.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PayOrderBrowserFragment extends DDEBBaseFragment {
	@InjectByName
	protected EBPayBrowserView pbv_pay_content;
	@InjectByName
	private DDFitSystemView fsv_pay_root;
	@InjectByName
	private ProgressBar pb_pay_loading;

	private DDOrdersInfo mDDOrdersInfo;

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	protected int setContentView() {
		return R.layout.dd_eb_fragment_pay_browser;
	}

	@Override
	protected void initActivityCreated(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		// Must run first, because the lines below use the injected views.
		Injection.init(this, root_view);
		pbv_pay_content.setOutlinkType(1);
		actionBar.setTitle(getString(R.string.alsavo_string_542));
	}

	@Override
	protected void initData() {
		int color = DDScreenUtils.parseColor("#62b8e8");
		// A ClipDrawable reveals its colour in proportion to the progress level, so the bar fills
		// from the left.
		ClipDrawable d = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		pb_pay_loading.setProgressDrawable(d);

		mDDOrdersInfo = (DDOrdersInfo) getArguments().getSerializable(DDConstants.KEY_INTENT_ORDER_INFO);
		loadPayInfo(mDDOrdersInfo);
	}


	private void loadPayInfo(DDOrdersInfo ordersInfo) {
		final Dialog dialog = DDAlert.showAlertProgress(mActivity, mContext.getString(R.string.alsavo_string_545));
		// An empty URL is routed into onError with a local NetCode. That closes the screen just
		// like a network failure.
		DDPayRest.doCharge(ordersInfo.order_no, null, new ObjectRCB<String>() {
			@Override
			public void onSuccess(String url) {
				if (activityIsNULL()) {
					return;
				}
				dismissDialog();
				if (!TextUtils.isEmpty(url)) {
					pb_pay_loading.setVisibility(View.VISIBLE);
					pbv_pay_content.loadUrl(DDUrlUtils.getRedirectUrl(url));
				} else {
					onError(new NetCode(-4, mContext.getString(R.string.alsavo_string_546)));
				}
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				dismissDialog();
				DDToast.showToast(mActivity, R.string.eb_pay_order_charge_error);
				mActivity.finish();
			}

			// onSuccess can dismiss the dialog and then call onError, which dismisses again. The
			// isShowing check makes the second call do nothing.
			private void dismissDialog() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void initOther() {
	}

	@Override
	protected void initListener() {
		pbv_pay_content.setOnPageLoaded(new DDWebView.IOnPageLoaded() {
			@Override
			public void pageLoaded(WebView webView, String url) {
				post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});

		pbv_pay_content.setWebChromeClient(new DDWebChromeClient() {
			private View mCustomView;

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				fsv_pay_root.removeView(pbv_pay_content);
				fsv_pay_root.addView(view);
				mCustomView = view;
			}

			@Override
			public void onHideCustomView() {
				if (mCustomView != null) {
					fsv_pay_root.removeView(mCustomView);
					mCustomView = null;
				}
				fsv_pay_root.addView(pbv_pay_content);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				DDLog.d("ZR",
						consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView webView, int i) {
				onLoadPageProgressChanged(webView, i);
			}

			@Override
			protected void fileSelect(ValueCallback<Uri> uploadFile, String acceptType) {
				DDLog.i("DDWebView", "web view accept type >>>>>> ", acceptType);
				// The callback is stored on the web view before the chooser starts, so the chosen
				// file can be delivered later. Request code 100 marks the chooser's result.
				pbv_pay_content.setUploadMessage(uploadFile);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				if (TextUtils.isEmpty(acceptType)) {
					intent.setType("*/*");
				} else {
					intent.setType(acceptType);
				}
				startActivityForResult(Intent.createChooser(intent, mContext.getString(R.string.alsavo_string_469)),
						100);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

				pbv_pay_content.setUploadMessage(filePathCallback, "");

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");

				startActivityForResult(Intent.createChooser(intent, mContext.getString(R.string.alsavo_string_469)),
						100);

				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
		// The broadcast is sent on every destroy, whether or not the payment completed.
		sendBroadcastOrderPay();
		super.onDestroy();
	}

	private void sendBroadcastOrderPay() {
		Intent intent = new Intent();
		intent.setAction(com.alsavo.commons.constants.DDConstants.ACTION_ORDER_PAY);
		mActivity.sendBroadcast(intent);
	}

	protected void onLoadPageProgressChanged(WebView wv, int progress) {
		// Progress below 20 is raised to 20, so the bar is always partly filled while loading. For
		// example, 5 shows as 20. It hides only at 100.
		progress = (progress < 20 ? 20 : progress);
		pb_pay_loading.setProgress(progress);
		if (progress == 100) {
			pb_pay_loading.setVisibility(View.GONE);
		} else {
			pb_pay_loading.setVisibility(View.VISIBLE);
		}
	}
}
