/*
 * Starts an email registration from a URI. It parses the URI parameters, resolves the calling
 * view's page and activity, and creates a register presenter with this object as its view. It then
 * shows a progress dialog and posts an EmailRegisterEvent on the default EventBus, carrying the
 * page hash, the view id and itself as listener. Whoever handles the event calls register, which
 * forwards to that presenter, and disMissLoading and openNextPage are the view hooks the presenter
 * was given. register needs the presenter made in register_event, so it must follow a call that
 * got past the guards.
 */
package com.alsavo.app.component.member.uri;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.app.component.member.event.EmailRegisterEvent;
import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.app.component.member.interfaces.register.DDIRegisterPresenter;
import com.alsavo.app.component.member.listener.DDIRegisterListener;
import com.alsavo.app.component.member.presenter.DDRegisterPresenterImpl;
import com.alsavo.app.member.widget.R;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.utils.v3.DDEventUtil;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DDEmailRegisterEventUriContext implements DDUriContext, DDILoginView, DDIRegisterListener {
	//presenter层
	private DDIRegisterPresenter presenter;
	//loading样式dialog
	private Dialog loading;
	private DDContext context;
	//目标页面所在的activity
	private Activity mActivity;

	/**
	 * uri 打开的接口
	 */
	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callBack, Object backCallBack) {
		this.context = context;
		Map<String, Object> mParamsMap = DDUriParser.getParamsMap(uri);
		register_event(context, mParamsMap, callBack, backCallBack);
		return null;
	}
	
	/**
	 * 
	 * @param context 	包含调用此uri的view的信息
	 * @param params	uri上的各个参数，即==号前面的字符串
	 * @param callBack	uri请求回调
	 * @param backCallBack	请求完成后回调数据，可用于client——》server模式
	 */
	public void register_event(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack){
		// A null context or caller ends the call before any dialog or event, so presenter, loading
		// and mActivity keep whatever values they had before.
		if(context == null) {
			return ;
		}
		if(context.mCaller == null) {
			return ;
		}
		this.context = context;
		// The caller is cast to DDView, so a caller of any other type throws ClassCastException
		// here.
		DDPage page = ((DDView) context.mCaller).getPage();
		if (page == null) {
			return ;
		}
		// The page's context is taken to be an Activity and kept so the hooks can skip dismissing
		// or finishing once it is finishing.
		mActivity = (Activity) page.getContext();
		//初始化Presenter类
		presenter = new DDRegisterPresenterImpl();
		//设置返回UI接口，让用户自定义一个集成有DDILoginView的接口
		presenter.setView(this);
		// 加载过程，可以根据自己的样式随后不同的dialog实现
		loading = DDAlert.showAlertProgress(context.mContext, context.mContext.getString(R.string.registering));
		
//		发出一个post事件
		EventBus.getDefault().post(new EmailRegisterEvent(page.hashCode(), ((DDView) context.mCaller).getViewId(), this));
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
		// The user-info broadcast and the login-success event go out before the finishing check,
		// so both are sent even when the activity is already closing.
		context.mContext.sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
		DDEventUtil.sendEventLoginSuccess(context.mContext);
		if (mActivity != null) {
			if (mActivity.isFinishing()) {
				return;
			}
			mActivity.finish();
		}
	}

	@Override
	public void register(String email, String password, String captcha) {
		// The email is passed both as the account and as the fourth argument, and the captcha
		// received here is replaced by null.
		presenter.register(DDMemberRest.REGISTER_TYPE.EMAIL, email, password, email, null);
	}

}
