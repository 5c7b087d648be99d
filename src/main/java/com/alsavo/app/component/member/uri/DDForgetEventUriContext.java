/*
 * Starts a forgotten-password flow from a URI. After checking that the caller view and its page
 * exist, it keeps the page's activity, builds a forget presenter with this object as view, shows a
 * checking dialog and posts a ForgetEvent with the page hash, view id and itself as listener. The
 * receiver later calls forget, which hands the code, account and password to that presenter.
 * disMissLoading closes the dialog and openNextPage closes the activity, and both skip an activity
 * that is finishing. forget depends on the presenter created in forget_psw.
 */
package com.alsavo.app.component.member.uri;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.alsavo.app.component.member.event.ForgetEvent;
import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.listener.DDIForgetListener;
import com.alsavo.app.component.member.presenter.DDForgetPresenterImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DDForgetEventUriContext implements DDUriContext, DDILoginView, DDIForgetListener {

	// 接口
	private DDForgetPresenterImpl presenter;

	// 进度旋钮
	private Dialog loading;

	private DDContext context;
	// 当前行的Activity，用于关闭当前页面
	private Activity mActivity;

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callBack, Object backCallBack) {
		this.context = context;
		Map<String, Object> mParamsMap = DDUriParser.getParamsMap(uri);
		// 执行
		forget_psw(context, mParamsMap, callBack, backCallBack);

		return null;
	}

	public void forget_psw(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		// 判断当前page的界面是否存在
		if (context == null) {
			// With no context nothing is shown or posted, and on a first call the presenter stays
			// null.
			return;
		}
		if (context.mCaller == null) {
			return;
		}
		this.context = context;

		// 判断当前page界面是否存在
		DDPage page = ((DDView) context.mCaller).getPage();
		// The activity taken just below is what disMissLoading and openNextPage later check with
		// isFinishing.
		if (page == null) {
			return;
		}
		// 获取当前的Activity
		mActivity = (Activity) page.getContext();

		presenter = new DDForgetPresenterImpl();
		presenter.setView(this);
		// 加载过程，可以根据自己的样式随后不同的dialog实现
		loading = DDAlert.showAlertProgress(context.mContext, context.mContext.getString(R.string.checking_please_wait));

		EventBus.getDefault().post(new ForgetEvent(page.hashCode(), ((DDView) context.mCaller).getViewId(), this));
	}

	@Override
	public void disMissLoading() {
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
	public void openNextPage() {
		// Success here only closes the page; no user-info broadcast or login-success event is
		// sent, unlike the register and login flows.
		if (mActivity != null) {
			if (mActivity.isFinishing()) {
				return;
			}
			mActivity.finish();
		}
	}

	/**
	 * Relies on the presenter set in forget_psw and passes the three values through in the same
	 * order.
	 */
	@Override
	public void forget(String verifyCode, String account, String password) {
		//forget
		presenter.forget(verifyCode, account, password);
	}
}
