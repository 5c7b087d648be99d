/*
 * Sends SMS verification codes from a URI. After checking the caller view and page, it keeps the
 * activity, shows a sending dialog and posts a SendVerifyCodeEvent with the page hash, view id and
 * itself as listener. The receiver then calls sendVerifyCode or sendResetVerifyCode, each of which
 * builds a fresh presenter with this object as view and asks for a register or reset-password
 * code. countDown posts StartCountDownEvent so the page can start its timer, and disMissLoading
 * closes the dialog. No presenter is kept in a field.
 */
package com.alsavo.app.component.member.uri;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.alsavo.app.component.member.event.SendVerifyCodeEvent;
import com.alsavo.app.component.member.interfaces.sendcode.DDISendVerifyCodePresenter;
import com.alsavo.app.component.member.interfaces.sendcode.DDISendVerifyCodeView;
import com.alsavo.app.component.member.listener.DDISendVerifyCodeListener;
import com.alsavo.app.component.member.presenter.DDSendVerifyCodePresenterImpl;
import com.alsavo.app.component.member.util.DDVerifyUtil;
import com.alsavo.app.member.widget.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.event.StartCountDownEvent;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DDSendVerifyCodeEventUriContext implements DDUriContext, DDISendVerifyCodeView, DDISendVerifyCodeListener {

	// loading样式dialog
	private Dialog loading;
	private DDContext context;
	// 目标页面所在的activity
	private Activity mActivity;

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callBack, Object backCallBack) {
		this.context = context;
		Map<String, Object> mParamsMap = DDUriParser.getParamsMap(uri);
		send_sms_code_event(context, mParamsMap, callBack, backCallBack);
		return null;
	}

	/**
	 * 
	 * @param context
	 *            包含调用此uri的view的信息
	 * @param params
	 *            uri上的各个参数，即==号前面的字符串
	 * @param callBack
	 *            uri请求回调
	 * @param backCallBack
	 *            请求完成后回调数据，可用于client——》server模式
	 */
	public void send_sms_code_event(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		// With no context or caller no dialog is shown and no event is posted.
		if (context == null) {
			return;
		}
		if (context.mCaller == null) {
			return;
		}
		this.context = context;
		DDPage page = ((DDView) context.mCaller).getPage();
		if (page == null) {
			return;
		}
		mActivity = (Activity) page.getContext();
		// 加载过程，可以根据自己的样式随后不同的dialog实现
		loading = DDAlert.showAlertProgress(context.mContext, context.mContext.getString(R.string.sending_please_wait));

		// 发出一个post事件
		EventBus.getDefault().post(new SendVerifyCodeEvent(page.hashCode(), ((DDView) context.mCaller).getViewId(), this));
	}

	@Override
	public void disMissLoading() {// 关闭loading样式
		if (mActivity != null) {
			if (mActivity.isFinishing()) {
				return;
			}
			if (loading != null) {
				loading.dismiss();
			}
		}
	}

	/**
	 * The count-down event is addressed by the page's view id, not the caller's view id used in
	 * the first event, and it reads the caller stored in context.
	 */
	@Override
	public void countDown() {
		// 通知页面开始倒计时
		EventBus.getDefault().post(new StartCountDownEvent(((DDView) context.mCaller).getPage().getViewId()));
	}

	/**
	 * A new presenter is made for each request and is not stored.
	 */
	@Override
	public void sendVerifyCode(String phone) {
		// Presenter
		DDISendVerifyCodePresenter presenter = new DDSendVerifyCodePresenterImpl();
		presenter.setView(this);
		presenter.sendSmsCode(DDMemberRest.SEND_TYPE.REGISTER, phone);
	}

	@Override
	public void sendResetVerifyCode(final String phone) {
		DDISendVerifyCodePresenter presenter = new DDSendVerifyCodePresenterImpl();
		presenter.setView(this);
		//不支持通过邮箱重置密码
		if (DDVerifyUtil.checkEmail(phone)) {
			// Input that passes checkEmail is refused with a toast, and the dialog is closed at
			// once because no request follows to close it; any other input is sent as a phone
			// number for a reset-password code.
			DDToast.showToast(context.mContext.getString(R.string.no_support_email_reset));
			disMissLoading();
		} else {
			presenter.sendSmsCode(DDMemberRest.SEND_TYPE.RESET_PASSWORD, phone);
		}
	}
}
