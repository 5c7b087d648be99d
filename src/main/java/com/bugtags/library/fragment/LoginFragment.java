/*
 * Login screen. It checks the username, the password and, when its row is visible, the captcha
 * field, then shows a progress dialog and sends the login request. The response and error
 * listeners call back into onLoginSuccess or onLoginFailed, and both close that dialog. On success
 * the user and token are stored, the session is refreshed, an avatar download is handed to the
 * service and the host activity finishes. The captcha row stays hidden until the response listener
 * reveals it and sets captchaUrl.
 */
package com.bugtags.library.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bugtags.library.BugtagsService;
import com.bugtags.library.R;
import com.bugtags.library.biz.BizSettings;
import com.bugtags.library.biz.SessionManager;
import com.bugtags.library.biz.UserManager;
import com.bugtags.library.network.ImageLoader;
import com.bugtags.library.rest.RestApi;
import com.bugtags.library.utils.BtgLog;
import com.bugtags.library.utils.JsonWrapper;

import java.util.UUID;

public class LoginFragment extends BaseFragment {

	private EditText usernameEditText;
	private EditText passwordEditText;
	/**
	 * Package-visible so the response listener can show or hide it. Its visibility decides whether
	 * submitLogin requires a captcha.
	 */
	RelativeLayout captchaLayout;
	private EditText captchaEditText;
	private ImageView captchaImage;

	private AlertDialog progressDialog;
	/**
	 * Written by the response listener. While it is null, refreshCaptcha does nothing.
	 */
	String captchaUrl;
	/**
	 * Sent with every login request. It stays null until the first captcha load, so earlier
	 * requests carry no token.
	 */
	private String captchaToken;

	@Override
	protected int getLayoutId() {
		return R.layout.btg_fragment_login;
	}

	@Override
	protected void initViews(ViewGroup rootView, Bundle savedInstanceState) {
		rootView.findViewById(R.id.finishButton).setOnClickListener(
				new LoginFinishButtonListener(this));

		rootView.findViewById(R.id.cancelButton).setOnClickListener(
				new LoginCancelButtonListener(this));

		usernameEditText = (EditText) rootView
				.findViewById(R.id.usernameText);
		passwordEditText = (EditText) rootView
				.findViewById(R.id.passwordText);
		captchaLayout = (RelativeLayout) rootView.findViewById(R.id.captchaView);
		captchaEditText = (EditText) rootView.findViewById(R.id.captchaText);
		captchaImage = (ImageView) rootView.findViewById(R.id.captchaImage);

		captchaImage.setOnClickListener(new CaptchaImageListener(this));
	}

	@Override
	public void onPause() {
		markInactive();
		super.onPause();
	}

	@Override
	public void onResume() {
		markActive();
		super.onResume();
	}

	/**
	 * Appends w=160, h=72 and the token as _t after a '?'. The format always inserts that '?', so
	 * captchaUrl is expected to carry no query of its own. Each call replaces the token, so the
	 * token sent with the next login matches the image shown last.
	 */
	final void refreshCaptcha() {
		if (captchaUrl != null) {
			// a fresh token makes the server hand out a new captcha image
			captchaToken = UUID.randomUUID().toString();
			String url = String.format("%s?w=160&h=72&_t=%s", captchaUrl,
					captchaToken);
			BtgLog.debug(this, "url:" + url);
			ImageLoader.load(captchaImage, url);
		}
	}

	/**
	 * Checks run in the order username, password, captcha and stop at the first empty value with a
	 * toast, so no dialog or request is created. The captcha is read only while its row is
	 * visible; otherwise null is sent.
	 */
	final void submitLogin() {
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();

		if (TextUtils.isEmpty(username)) {
			navigator.showToast(R.string.btg_login_username_empty);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			navigator.showToast(R.string.btg_login_password_empty);
			return;
		}

		String captcha = null;
		if (captchaLayout.getVisibility() == View.VISIBLE) {
			captcha = captchaEditText.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				navigator.showToast(R.string.btg_login_captcha_needed);
				return;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getHostActivity(), R.style.BtgAlertDialog));
		builder.setMessage(R.string.btg_login_progress);
		// Kept so that either callback can dismiss it. An outside touch closes the dialog but does
		// not stop the request.
		this.progressDialog = builder.show();
		this.progressDialog.setCanceledOnTouchOutside(true);

		RestApi.login(username, password, captcha, captchaToken,
				new LoginResponseListener(this), new LoginErrorListener(this));
	}

	/**
	 * Expects data carrying "user" and "access_token". The token is saved before SessionManager
	 * refresh is called. The avatar download is requested only when the user object has a
	 * non-empty avatar string.
	 */
	void onLoginSuccess(JsonWrapper data) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			this.progressDialog = null;
		}
		navigator.showToast(R.string.btg_login_succeed);

		JsonWrapper user = data.getObject("user");
		String token = data.getString("access_token");

		UserManager.getInstance().setUser(user);
		BizSettings.setAccessToken(token);
		SessionManager.getInstance().refresh();

		if (user != null && user.getString("avatar").length() > 0) {
			Intent intent = new Intent(getHostActivity(), BugtagsService.class);
			intent.putExtra("start_type", 100);
			intent.putExtra("url", user.getString("avatar"));
			getHostActivity().startService(intent);
		}

		getHostActivity().finish();
	}

	/**
	 * A non-null message from the server is shown as it is, and null falls back to the generic
	 * failure string. The fragment stays open for another attempt.
	 */
	void onLoginFailed(String errorString) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			this.progressDialog = null;
		}

		if (errorString != null) {
			navigator.showToast(errorString);
		} else {
			navigator.showToast(R.string.btg_login_failed);
		}
	}

	final void finishActivity() {
		getHostActivity().finish();
	}

}
