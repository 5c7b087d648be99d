/*
 * Runs the app-side login after a ShareSDK platform finishes authorization, and handles a failed
 * or cancelled authorization. onComplete reads the platform bean left in LoginUtils. On the shared
 * handler it then shows a progress dialog and sends the platform's user data to
 * DDMemberRest.login. A parsed member is saved, handed to DDModuleController and announced by
 * broadcast and event, and the calling activity is closed unless the page type is normal. onError
 * shows the error and drops the platform's account.
 */
package com.alsavo.sharebase.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alsavo.base.event.DismissDialogEvent;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v3.config.DDLoginModeConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.module.sdk.module.DDUser;
import com.alsavo.share.base.R;
import com.alsavo.utils.v3.DDEventUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DDPlatformActionImpl implements PlatformActionListener {

	/**
	 * Page types given to the constructor; only PAGE_TYPE_NORMAL keeps the activity open after a
	 * successful login.
	 */
	public static final String PAGE_TYPE_NORMAL = "page_normal";// 普通登录的页面
	public static final String PAGE_TYPE_ACTIVITY = "page_activity";// 活动页面进入的登录页面
	public static final String PAGE_TYPE_CUSTOM = "page_custom";// 自定义click组件进入的登陆页面

	private Context context;
	/**
	 * Static and created by the first constructor call, so every later instance posts to that
	 * first thread's looper.
	 */
	private static Handler handler;
	private DDLoginPlatBean tempPlatInfoBean = null;// 暂时保存的平台信息
	/**
	 * Set inside the posted login task, and dismissed by both login callbacks and by onCancel.
	 */
	private Dialog loading;
	private String pageType;

	public DDPlatformActionImpl(Context context, String pageType) {
		this.context = context;
		this.pageType = pageType;
		if (handler == null) {
			handler = new Handler();
		}
	}

	public boolean isMainThread() {
		long mId = Looper.getMainLooper().getThread().getId();
		long cId = Thread.currentThread().getId();
		return (mId == cId);
	}

	/** 成功完成第三方登录 app后台走登陆逻辑 */
	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// Read fresh on each completion; with no bean there is no mark to send, so nothing
		// happens.
		tempPlatInfoBean = LoginUtils.getTempPlatInfoBean();
		if (tempPlatInfoBean == null) {
			return;
		}
		// The context is later cast to Activity to finish it, so other contexts are ignored.
		if (context == null || !(context instanceof Activity))
			return;
		// The dialog and the request start on the handler's thread, not on the thread that
		// delivered this callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String userName = platform.getDb().getUserName();
				String nickName = null;
				String userId = platform.getDb().getUserId();
				String userIcon = platform.getDb().getUserIcon();
				// The union id is read from the platform database by key and sent as fid.
				String fid = platform.getDb().get("unionid");
				String mark = tempPlatInfoBean.mark;

				loading = DDAlert.showAlertProgress(context, context.getString(R.string.alsavo_string_349));
				DDMemberRest.login(userName, nickName, userId, userIcon, mark, fid, new ObjectRCB<JSONObject>() {
					@Override
					public void onSuccess(JSONObject obj) {
						if (loading != null) {
							loading.dismiss();
						}
						if (obj != null) {
							DDMemberBean dDMemberBean = DDMemberBean.parse(obj);
							if (dDMemberBean != null) {
								DDMemberManager.saveMember(dDMemberBean);
								// With no mobile and binding forced, the bind page opens with
								// loginoutWhileCancel set to 1, yet the login below still goes on.
								if (TextUtils.isEmpty(dDMemberBean.getMobile()) && DDLoginModeConfig.isForceBindMobile()) {
									Uri.Builder builder = new Uri.Builder().scheme("alsavo").authority("user").appendPath("bind_mobile").appendQueryParameter("loginoutWhileCancel", "1");
									Uri uri = builder.build();
									DDUriController.openUri(context, uri);
								}
								// Copies id, avatar, username and IM token into the module SDK's
								// user.
								DDUser user = new DDUser();
								user.setId(dDMemberBean.getId());
								user.setAvatar(dDMemberBean.getAvatar());
								user.setName(dDMemberBean.getUsername());
								user.setToken(dDMemberBean.getIm_token());
								DDModuleController.userLogin(user);
								context.sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
								DDEventUtil.sendEventLoginSuccess(context);
								// Normal pages stay open; activity and custom pages are closed.
								if (TextUtils.equals(PAGE_TYPE_NORMAL, pageType))
									return;
								if (context == null || ((Activity) context).isFinishing())
									return;
								((Activity) context).finish();
								return;
							}
						}
						// failed
						DDToast.showToast(context.getString(R.string.alsavo_string_350));
					}

					@Override
					public void onError(NetCode wrong) {
						if (loading != null) {
							loading.dismiss();
						}
						// failed
						DDToast.showToast(wrong.msg);
					}
				});

			}
		});
	}

	/** 授权失败 */
	@Override
	public void onError(final Platform platform, int action, final Throwable throwable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DDToast.showToast(context.getString(R.string.alsavo_string_351) + throwable.getMessage());
				try {
					// Looks the platform up again by name and removes its account; any exception
					// is only printed.
					Platform platform1 = ShareSDK.getPlatform(platform.getName());
					if (null != platform1)
						platform1.removeAccount(true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/** 授权取消 */
	@Override
	public void onCancel(Platform platform, int action) {
		// The dismiss event is posted at once, while the loading dialog is closed later on the
		// handler.
		EventBus.getDefault().post(new DismissDialogEvent());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loading != null)
					loading.dismiss();
			}
		});
	}

}
