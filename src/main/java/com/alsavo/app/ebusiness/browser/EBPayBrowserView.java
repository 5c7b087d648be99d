/*
 * Web view for a payment page. URLs starting with either native payment-app scheme prefix are
 * passed to the base class without finishing the host. Once navigation reaches the payment success
 * or error URL, the host Activity is closed.
 */
package com.alsavo.app.ebusiness.browser;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.alsavo.baseui.widget.DDWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * 微信支付的自定义协议 weixin://
 * 支付宝支付的自定义协议 alipays://
 * 支付成功跳转的url https://cashier.youzan.com/pay/unifiedPay/success
 */
public class EBPayBrowserView extends DDWebView {
	public static final String PREFIX_PROTOCOL_WEIXIN = "weixin";
	public static final String PREFIX_PROTOCOL_ALIPAY = "alipays";
	public static final String URL_PAY_SUCCESS = "https://cashier.youzan.com/pay/unifiedPay/success";
	public static final String URL_PAY_FAIL = "https://cashier.youzan.com/pay/unifiedPay/error";

	public EBPayBrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isFinishAfterOpenNativeProtocolUrl(String url) {
		// Either payment-app prefix returns false so the host is not finished after the native app
		// is opened. Any other scheme keeps the base class decision.
		return url.startsWith(PREFIX_PROTOCOL_ALIPAY) ? false : url.startsWith(PREFIX_PROTOCOL_WEIXIN) ? false : super.isFinishAfterOpenNativeProtocolUrl(url);
	}

	@Override
	protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		// Matching is by prefix, so result URLs with query strings still count. Both outcomes
		// close the page and mark the load as handled.
		if (isPaySuccess(url) || isPayFail(url)) {
			finish();
			result = true;
		} else {
			result = super.onShouldOverrideUrlLoading(view, url);
		}
		return result;
	}

	private boolean isPaySuccess(String url) {
		return url.startsWith(URL_PAY_SUCCESS);
	}

	private boolean isPayFail(String url) {
		return url.startsWith(URL_PAY_FAIL);
	}

	/**
	 * The view's context must be an Activity, otherwise this cast throws.
	 */
	private void finish() {
		((Activity) getContext()).finish();
	}
}
