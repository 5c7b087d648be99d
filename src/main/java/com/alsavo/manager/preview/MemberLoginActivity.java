/*
 * Signs a member in either with a typed username and password or through a platform login that
 * arrives as a LoginReadyEvent on the EventBus. Both paths show a progress dialog, close it in
 * their callback, report failures in a snackbar on the root layout, and finish the activity on
 * success. The instance is registered with the EventBus from onCreate until onDestroy, so its
 * subscriber methods receive events only in that window.
 */
package com.alsavo.manager.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alsavo.base.event.DismissDialogEvent;
import com.alsavo.base.event.LoginReadyEvent;
import com.alsavo.base.event.LoginToastEvent;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.manager.base.ui.BaseActionBarActivity;
import com.alsavo.manager.base.util.SnackbarMsg;
import com.alsavo.manager.preview.bean.MemberItemBean;
import com.alsavo.manager.preview.utils.DatabaseUtils;
import com.alsavo.manager.preview.utils.LoginFunctionUtil;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.utils.v3.DDEventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberLoginActivity extends BaseActionBarActivity {
	@InjectByName
	private View login_root_layout;
	@InjectByName
	private EditText login_username;
	@InjectByName
	private EditText login_password;
	@InjectByName
	private Button login_commit;
	/**
	 * Progress dialog for the platform login path only; login() keeps its own local dialog, so a
	 * DismissDialogEvent never closes that one.
	 */
	private Dialog loading;
	private Uri uri;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("登录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.user_login_plats);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Stays null when the launching intent carries no extras.
			uri = getIntent().getExtras().getParcelable("uri");
		}
		// Runs after setContentView and before initView, which dereferences the injected
		// login_commit.
		Injection.init(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so a destroyed activity stops receiving events.
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		// mutate() gives this button its own drawable state, so setting the theme color does not
		// alter other users of the same resource.
		GradientDrawable drawable = (GradientDrawable) login_commit.getResources().getDrawable(R.drawable.user_login_commit_bg).mutate();
		drawable.setColor(themeColor);
		login_commit.setBackground(drawable);
		login_commit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.login_commit) { // 登录
				login();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored: any returning activity closes this screen if a
		// member is logged in by then.
		if (DDMemberManager.isLogin()) {
			DDController.goToUserCenter(mActivity);
			finish();
		}
	}

	/**
	 * 原生登录
	 */
	public void login() {
		String userName = login_username.getText().toString();
		String password = login_password.getText().toString();
		// Username is checked first, so with both fields empty only the username prompt is shown.
		if (TextUtils.isEmpty(userName)) {
			SnackbarMsg.showMsg(login_root_layout, "请输入用户名");
		} else if (TextUtils.isEmpty(password)) {
			SnackbarMsg.showMsg(login_root_layout, "请输入密码");
		} else {
			// This local dialog shadows the loading field and is closed only by the two callbacks
			// below.
			final Dialog loading = DDAlert.showAlertProgress(mContext, "正在登录..");
			LoginFunctionUtil.login(MemberLoginActivity.this, userName, password, new LoginFunctionUtil.OnLoginCallBack() {

				@Override
				public void onSuccess(Object object) {
					// If the activity is already gone the callback returns early without touching
					// the dialog or views.
					if (activityIsNULL()) {
						return;
					}
					if (loading != null) {
						loading.dismiss();
					}
					// The broadcast goes out even when no user object came back, and finish()
					// below runs in both cases.
					MemberLoginActivity.this.sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
					if (object != null) {
						DDMemberBean user = (DDMemberBean) object;
						MemberItemBean memberItemBean = new MemberItemBean();
						memberItemBean.setImgUrl(user.getAvatar());
						memberItemBean.setUsername(user.getUsername());
						// Stores the password as typed in the field, not a value from the returned
						// user.
						memberItemBean.setPassword(password);
						memberItemBean.setId(user.getId());
						DatabaseUtils.addMember(memberItemBean);
						EventBus.getDefault().post(user);
					}
					finish();
				}

				@Override
				public void onFail(String message) {
					if (activityIsNULL()) {
						return;
					}
					if (loading != null) {
						loading.dismiss();
					}
					SnackbarMsg.showMsg(login_root_layout, message);
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginToastEvent(LoginToastEvent toast) {
		SnackbarMsg.showMsg(login_root_layout, toast.getToastInfo());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDismissDialogEvent(DismissDialogEvent dismiss) {
		if (loading != null) {
			loading.dismiss();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginReadyEvent(final LoginReadyEvent login) {
		// Closes any dialog still held in loading before the field is replaced by the new one.
		EventBus.getDefault().post(new DismissDialogEvent());
		loading = DDAlert.showAlertProgress(mContext, "正在登录..");
		DDMemberRest.login(login.getUserName(), null, login.getPlatform_uid(), login.getAvatar(), login.getPlatName(), login.getPlatformUnionid(), new ObjectRCB<DDMemberBean>() {
			@Override
			public void onSuccess(DDMemberBean user) {
				if (activityIsNULL()) {
					return;
				}
				if (loading != null) {
					loading.dismiss();
				}
				// Saves the member, then hands id, avatar, name and IM token to the module layer
				// before broadcasting and recording the login event.
				DDMemberManager.saveMember(user);
				DDUser ddUser = new DDUser();
				ddUser.setId(user.getId());
				ddUser.setAvatar(user.getAvatar());
				ddUser.setName(user.getUsername());
				ddUser.setToken(user.getIm_token());
				DDModuleController.userLogin(ddUser);
				sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
				DDEventUtil.sendEventLoginSuccess(MemberLoginActivity.this);
				finish();
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				if (loading != null) {
					loading.dismiss();
				}
				// The activity stays open on error so the user can try again.
				SnackbarMsg.showMsg(login_root_layout, code.msg);
			}
		});
	}

}
