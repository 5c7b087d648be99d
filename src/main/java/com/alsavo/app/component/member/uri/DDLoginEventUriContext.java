/*
 * Starts a login from a URI. It checks the caller view and page, builds a login presenter wired to
 * a new login model and to this object as view, shows a wait dialog and posts a LoginEvent with
 * the page hash, view id and itself as listener. The receiver calls login, which may store a
 * follow-up URI and then asks the presenter to log in. openNextPage broadcasts user-info, opens
 * any stored URI with the member id and clears it, then sends login success and finishes the
 * activity. The incoming URI's own parameters are not read.
 */
package com.alsavo.app.component.member.uri;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.app.component.member.event.LoginEvent;
import com.alsavo.app.component.member.interfaces.login.DDILoginModel;
import com.alsavo.app.component.member.interfaces.login.DDILoginPresenter;
import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.listener.DDILoginListener;
import com.alsavo.app.component.member.model.DDLoginModelImpl;
import com.alsavo.app.component.member.presenter.DDLoginPresenterImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.utils.v3.DDEventUtil;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class DDLoginEventUriContext implements DDUriContext, DDILoginView, DDILoginListener {
	//model,presenter
	private DDILoginModel model;
	private DDILoginPresenter presenter;
	//loading样式dialog
	private Dialog loading;
	private DDContext context;
	//目标页面所在的activity
	private Activity mActivity;

	/**
	 * Follow-up URI saved by the last login call that had a non-empty uri; it is opened once after
	 * success and then reset to null.
	 */
	private String mUri;

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callBack, Object backCallBack) {
		// These guards return before presenter is set, so login needs an earlier openUri call that
		// passed them.
		if (context == null) {
			return null;
		}
		if (context.mCaller == null) {
			return null;
		}
		this.context = context;
		DDPage page = ((DDView) context.mCaller).getPage();
		if (page == null) {
			return null;
		}
		mActivity = (Activity) page.getContext();
		//初始化Presenter类
		presenter = new DDLoginPresenterImpl();
		//初始化model类
		model = new DDLoginModelImpl();
		//设置Presenter的model接口，用于给接口传递数据
		presenter.setModel(model);
		//设置返回UI接口，让用户自定义一个集成有DDILoginView的接口
		presenter.setView(this);
		// 加载过程，可以根据自己的样式随后不同的dialog实现
		loading = DDAlert.showAlertProgress(mActivity, mActivity.getString(R.string.login_wait));
//		发出一个post事件
		EventBus.getDefault().post(new LoginEvent(page.hashCode(), ((DDView) context.mCaller).getViewId(), this));
		return null;
	}
	
	@Override
	public void disMissLoading() {//关闭loading样式
		if (mActivity != null) {
			if (mActivity.isFinishing()) {
				return;
			}
			if (loading != null) {
				loading.dismiss();
				}
			}
	}

	@Override
	public void openNextPage() {//打开下一个页面
		context.mContext.sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
		// Example: after login with a non-empty uri, success builds that URI with a member_id
		// parameter from DDMemberManager and opens it; a later success without a new uri opens
		// nothing, because the field was cleared.
		if (mUri != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("member_id", DDMemberManager.getMemberId());
			DDUriController.openUri(context.mContext, DDUriBuilder.builder(mUri, params));
			mUri = null;
		}
		if (mActivity != null) {
			if (mActivity.isFinishing()) {
				return;
			}
			// The login-success event is sent only when the activity is present and not finishing,
			// after the broadcast and the follow-up URI.
			DDEventUtil.sendEventLoginSuccess(context.mContext);
			mActivity.finish();
		}
	}

	@Override
	public void login(final String userName, final String password, String uri) {
		// A null or empty uri leaves any earlier stored URI in place instead of clearing it.
		if (!TextUtils.isEmpty(uri)) {
			mUri = uri;
		}
		//login
		presenter.login(userName, password);
	}
}
