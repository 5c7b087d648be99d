/*
 * Lets the user change a password. A click on the confirm button runs checkData over the three
 * text fields. Only if every check passes does setPassword send the old and new values to
 * DDMemberRest.passwordModify, with a progress dialog shown while the request runs. On success the
 * screen shows a toast and finishes; on error it stays open and shows the message carried by the
 * returned NetCode.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;

import org.json.JSONObject;

public class UserResetPassword extends BaseActivity {

	@InjectByName
	private EditText reset_psw_old; // 原始密码
	@InjectByName
	private EditText reset_psw_new; // 新密码
	@InjectByName
	private EditText reset_psw_confirm; // 确认密码
	@InjectByName
	private Button reset_enter; // 确定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reset_password);
		// The injected fields are read on the next line, so this call must come after
		// setContentView and before any use of them.
		Injection.init(this);
		reset_enter.setBackgroundColor(themeColor);
		reset_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkData()) {
					setPassword();
				}
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.alsavo_string_35));
	}

	/**
	 * 设置密码
	 */
	private void setPassword() {
		final Dialog dialog = DDAlert.showAlertProgress(mContext,
				getString(R.string.alsavo_string_16), false);
		DDMemberRest.passwordModify(reset_psw_old.getText().toString(),
				reset_psw_new.getText().toString(), new ObjectRCB<JSONObject>() {
					@Override
					public void onSuccess(JSONObject object) {
						// Both callbacks return early when activityIsNULL() is true, so a late
						// response touches no views.
						if (activityIsNULL()) {
							return;
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						DDToast.showToast(mContext,
								getString(R.string.alsavo_string_27));
						finish();
					}

					@Override
					public void onError(NetCode code) {
						if (activityIsNULL()) {
							return;
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						DDToast.showToast(mContext, code.msg);
					}
				});
	}

	/**
	 * The checks run in a fixed order: old empty, new empty, confirm empty, then new equal to
	 * confirm. The first failure shows its own toast and returns false, so at most one message
	 * appears per click.
	 */
	private boolean checkData() {
		String psw_old = reset_psw_old.getText().toString();
		String psw_new = reset_psw_new.getText().toString();
		String psw_confirm = reset_psw_confirm.getText().toString();

		if (TextUtils.isEmpty(psw_old)) {
			DDToast.showToast(mContext,
					getString(R.string.alsavo_string_36));
			return false;
		}

		if (TextUtils.isEmpty(psw_new)) {
			DDToast.showToast(mContext,
					getString(R.string.alsavo_string_37));
			return false;
		}

		if (TextUtils.isEmpty(psw_confirm)) {
			DDToast.showToast(mContext,
					getString(R.string.alsavo_string_38));
			return false;
		}

		if (!TextUtils.equals(psw_new, psw_confirm)) {
			DDToast.showToast(mContext,
					getString(R.string.alsavo_string_39));
			// On a mismatch only the new and confirm fields are cleared; the old password is kept.
			reset_psw_new.setText("");
			reset_psw_confirm.setText("");
			return false;
		}

		return true;
	}

}
