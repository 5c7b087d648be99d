/*
 * Turns the JSON login reply into fragment calls. A ret of 0 with non-empty data logs in. A ret of
 * 100006 or 100007 reveals and reloads the captcha before reporting failure. Any other ret hides
 * the captcha and reports failure, using the server's msg when it is non-empty.
 */
package com.bugtags.library.fragment;

import android.view.View;

import com.bugtags.library.utils.BtgLog;
import com.bugtags.library.utils.JsonWrapper;
import com.bugtags.library.vender.volley.Response;

class LoginResponseListener implements Response.Listener<JsonWrapper> {

	final LoginFragment fragment;

	LoginResponseListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(JsonWrapper response) {
		BtgLog.debug(this, "response: " + response);
		int code = response.getInt("ret");
		// When ret is 0 but data is empty, neither fragment callback runs, so the progress dialog
		// stays open.
		if (code == 0) {
			if (response.getObject("data").length() > 0) {
				JsonWrapper data = response.getObject("data");
				this.fragment.onLoginSuccess(data);
			}
		} else if (code == 100007 || code == 100006) {
			// the server asks for a captcha
			this.fragment.captchaLayout.setVisibility(View.VISIBLE);
			this.fragment.captchaUrl = response.getObject("data").getString("url");
			this.fragment.refreshCaptcha();
			if (response.getString("msg").length() > 0) {
				this.fragment.onLoginFailed(response.getString("msg"));
			} else {
				this.fragment.onLoginFailed(null);
			}
		} else {
			this.fragment.captchaLayout.setVisibility(View.GONE);
			if (response.getString("msg").length() > 0) {
				this.fragment.onLoginFailed(response.getString("msg"));
			} else {
				this.fragment.onLoginFailed(null);
			}
		}
	}

}
