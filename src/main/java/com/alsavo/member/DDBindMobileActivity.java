/*
 * Screen where the logged-in member binds a mobile number. The member loaded from DDMemberManager
 * decides the title and whether a password field is shown. Tapping the code button validates the
 * number, requests an SMS code and starts a 60-second button countdown driven by a self-reposting
 * Runnable. Tapping bind validates the number, code and password, calls the bind REST endpoint
 * and, on success, stores the new mobile number and finishes. When the launch intent set
 * loginoutWhileCancel, leaving the screen before a successful bind runs a full logout from
 * onDestroy.
 */
package com.alsavo.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsavo.base.db.DDSqlite;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.base.BaseActivity;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.extend.shopbutton.bean.DDCartCommodity;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DDBindMobileActivity extends BaseActivity {
	@InjectByName
	private EditText edt_mobile;
	@InjectByName
	private Button btn_code;
	@InjectByName
	private EditText edt_code;
	@InjectByName
	private EditText edt_password;
	@InjectByName
	private Button btn_bind;
	@InjectByName
	private ImageView img_lookpassword;
	
	/**
	 * 未绑定成功就退出页面时是否登出（true:登出 false:不登出）
	 */
	private boolean loginoutWhileCancel;
	private DDMemberBean memberBean;
	/**
	 * Stops the countdown Runnable from reposting itself. The code-button click sets it back to
	 * true before posting again.
	 */
	private boolean runTask = true;
	/**
	 * Seconds left in the countdown. The click resets it to 60, and the Runnable decrements it
	 * before each display.
	 */
	private int countTime = 60;
	private final Runnable task = new Runnable() {

		@Override
		public void run() {
			// While runTask is true, each run updates the button and reposts itself for one second
			// later. The first run is posted with no delay.
			if (runTask) {
				update();
				post(this, 1000);
			}
		}

		void update() {
			// The first run goes from 60 to 59 and shows the resend text with "59s". After 59 more
			// runs it reaches 0, which re-enables the button and stops the loop.
			countTime--;
			if (countTime == 0) {
				runTask = false;
				btn_code.setText(mContext.getString(R.string.alsavo_string_25));
				btn_code.setEnabled(true);
			} else {
				btn_code.setEnabled(false);
				btn_code.setText(getResources().getString(R.string.hint_resend_code, countTime + "s"));
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bind_mobile);
		Injection.init(this);
		initData();
		initView();
		setListener();
	}
	
	
	private void initData(){
		Intent intent = getIntent();
		if(null!=intent){
			// A missing intent or extra leaves the field false, so by default leaving the screen
			// does not log out.
			loginoutWhileCancel = intent.getBooleanExtra("loginoutWhileCancel", false);
		}
		memberBean = DDMemberManager.getMember();
	}
	
	private void initView(){
		if(memberBean!=null){
			// 已绑定过手机号的用户显示已绑定手机号
			if (!TextUtils.isEmpty(memberBean.getMobile())) {
				actionBar.setTitle(mContext.getString(R.string.alsavo_string_1067));
			} else {
				// 未绑定过手机号的用户显示未绑定手机号
				actionBar.setTitle(mContext.getString(R.string.alsavo_string_14));
			}
		}else{
			DDLog.e("not find memberBean");
		}
		if (memberBean != null) {
			if (!TextUtils.isEmpty(memberBean.getMobile())) {
				edt_mobile.setText(memberBean.getMobile());
			}
			// 仅非邮箱平台且未绑定手机号时需要设置密码
			if (!TextUtils.isEmpty(memberBean.getPlatform()) && !TextUtils.equals(memberBean.getPlatform(), DDMemberBean.PLATFORM.EMAIL.getPlatform()) 
					&& !TextUtils.equals(memberBean.getPlatform(), DDMemberBean.PLATFORM.EMAIL.getPlatform())) {
				if (TextUtils.isEmpty(memberBean.getMobile())) {
					edt_password.setVisibility(View.VISIBLE);
				} else {
					edt_password.setVisibility(View.GONE);
				}
			} else {
				edt_password.setVisibility(View.GONE);
			}
		}
		// Starting selected matches the masked state that the toggle listener applies for
		// selected.
		img_lookpassword.setSelected(true);
	}
	
	
	private boolean validateMobile() {
		String value = edt_mobile.getText().toString();
		if (!TextUtils.isEmpty(value)) {
			// Accepts an optional prefix of 0, 86 or 17951, then 13x, 14x, 15x, 17x or 18x, then
			// eight digits. For example, "8613812345678" passes and "12345678901" fails. Empty
			// input shows a different toast.
			String regex = "^(0|86|17951)?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(value);
			if (!m.matches()) {
				DDToast.showToast(mContext.getString(R.string.alsavo_string_22));
				return false;
			} else {
				return true;
			}
		} else
			DDToast.showToast(mContext.getString(R.string.alsavo_string_13));
		return false;
	}

	private boolean validateCode() {
		// The code is only checked as non-empty. Its correctness is left to the server.
		boolean flag = TextUtils.isEmpty(edt_code.getText().toString()) ? false : true;
		if (!flag)
			DDToast.showToast(mContext.getString(R.string.alsavo_string_31));
		return flag;
	}
	
	private boolean validatePassword() {
		if (edt_password.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edt_password.getText().toString())) {
			DDToast.showToast(mContext.getString(R.string.alsavo_string_32));
			return false;
		} else {
			return true;
		}
	}
	
	
	private void setListener(){
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateMobile())
					return;
				sendSmsCode();
				// The countdown resets and starts right after the request is sent. It does not
				// wait for the request's result, so the button is disabled even if sending fails.
				countTime = 60;
				runTask = true;
				post(task);
			}
		});
		
		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks short-circuit in order, so only the first failing check shows its
				// toast.
				if (!validateMobile() || !validateCode() || !validatePassword())
					return;
				// Not cancelable, so the user waits until a callback dismisses it. If
				// activityIsNULL() is true, the callbacks return before dismissing.
				final Dialog dialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_16), false);
				final String mobile = edt_mobile.getText().toString();
				DDMemberRest.bindMobilePassword(edt_code.getText().toString(), mobile, edt_password.getText().toString(), new ObjectRCB<JsonObject>() {
					
					@Override
					public void onSuccess(JsonObject data) {
						if(activityIsNULL())return;
						if (dialog != null)
							dialog.dismiss();
						DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_19));
						// The number that was submitted is stored on the cached member and saved,
						// so later reads of the member see it as bound.
						DDMemberManager.getMember().setMobile(mobile);
						DDMemberManager.saveMember(DDMemberManager.getMember());
						// Cleared before finish() so that the following onDestroy does not log out
						// after a successful bind.
						loginoutWhileCancel = false;
						finish();
					}
					
					@Override
					public void onError(NetCode code) {
						if(activityIsNULL())return;
						if (dialog != null)
							dialog.dismiss();
						DDToast.showToast(mContext, code.msg);
					}
				});
			}
		});
		
		
		img_lookpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state flips first. Selected means masked; unselected shows the
				// text.
				img_lookpassword.setSelected(!img_lookpassword.isSelected());
				if (img_lookpassword.isSelected()) {
					edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
	}
	
	
	/**
	 * Order matters: remote logout, removal of the share platform account, local clear, cart wipe,
	 * module notification, event, toast.
	 */
	private void loginout() {
		DDMemberRest.logout();
		try {
			String loginPlat = DDMemberManager.getLoginPlat();
			// The share SDK is reached by reflection, so any failure, including a missing class,
			// is caught and only printed, and logout continues.
			if (DDReflect.on("cn.sharesdk.framework.ShareSDK").call("getPlatform", loginPlat).get() != null) {
				DDReflect.on("cn.sharesdk.framework.ShareSDK").call("getPlatform", loginPlat).call("removeAccount");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DDMemberManager.clearAll();
		// An empty where clause is passed, meaning no row filter is written here.
		DDSqlite.create(mContext).deleteByWhere(DDCartCommodity.class, "");
		// Read after clearAll(). The DDUser gets an id, avatar and name only if a member is still
		// returned, and otherwise is sent empty.
		DDMemberBean lastSave = DDMemberManager.getMember();
		DDUser user = new DDUser();
		if (lastSave != null) {
			user.setId(lastSave.getId());
			user.setAvatar(lastSave.getAvatar());
			user.setName(lastSave.getUsername());
		}
		DDModuleController.userLogout(user);
		DDEventUtil.sendEventLogoutSuccess(this);
		DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_116));
	}
	
	
	private void loginOutWhileCancel(){
		if(loginoutWhileCancel){
			loginout();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs for every destroy, including a configuration change, whenever the flag is still
		// true.
		loginOutWhileCancel();
	}
	
	
	private void sendSmsCode() {
		final Dialog dialog = DDAlert.showAlertProgress(mContext, mContext.getString(R.string.alsavo_string_16), false);
		// Uses whatever is currently in the mobile field. Callers validate it first, as the code
		// button does.
		DDMemberRest.sendVerifyCode(DDMemberRest.SEND_TYPE.BIND, edt_mobile.getText().toString(), new ObjectRCB<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject object) {
				if(activityIsNULL())return;
				if (dialog != null)
					dialog.dismiss();
				DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_18));
			}
			
			@Override
			public void onError(NetCode code) {
				if(activityIsNULL())return;
				if (dialog != null)
					dialog.dismiss();
				DDToast.showToast(mContext, code.msg);
			}
		});
	}
	
	
}
