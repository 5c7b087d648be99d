/*
 * Routes member pages. openUri itself does nothing and returns null. Five public methods take the
 * same arguments and open the login, phone register, email register, modify password or forget
 * password page named in the module config from DDMemberPageUriUtil. When that config is null only
 * login_page has a fallback, and the other four open nothing.
 */
package com.alsavo.app.component.member.uri;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alsavo.app.member.widget.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v3.style.DDConfigModuleLoginRegister;
import com.alsavo.commons.v3.utils.DDMemberPageUriUtil;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.Map;

public class DDMemberPageUriContext implements DDUriContext {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callBack, Object backCallBack) {
		return null;
	}
	
	public void login_page(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		// A member who is already logged in gets a toast and no page is opened.
		if(DDMemberManager.isLogin()) {
			DDToast.showToast(context.mContext, context.mContext.getString(R.string.have_login));
		} else {
			DDConfigModuleLoginRegister config = DDMemberPageUriUtil.getModuleConfig();
			if(config != null) {
				// backCallBack is passed on to the configured login page URI.
				DDUriController.openUri(context.mContext, config.getLoginPage() ,backCallBack);
			}else {
				// Without config, the login activity is opened by the name "login". When
				// backCallBack is not null, its string form is parsed as a Uri and put in the
				// "uri" extra.
				Intent intent=new Intent();
				if (null!=backCallBack) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("uri", Uri.parse(String.valueOf(backCallBack)));
					intent.putExtras(bundle);
				}
				DDController.goToPrivateActivity(context.mContext,intent, "login");
			}
		}
	}
	
	public void phone_register_page(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		// Unlike login_page there is no logged-in check here, and a null config opens nothing.
		DDConfigModuleLoginRegister config = DDMemberPageUriUtil.getModuleConfig();
		if(config != null) {
			DDUriController.openUri(context.mContext, config.getPhoneRegisterPage());
		}
	}
	
	public void email_register_page(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		DDConfigModuleLoginRegister config = DDMemberPageUriUtil.getModuleConfig();
		if(config != null) {
			DDUriController.openUri(context.mContext, config.getEmailRegisterPage());
		}
	}
	
	public void modify_password_page(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		DDConfigModuleLoginRegister config = DDMemberPageUriUtil.getModuleConfig();
		if(config != null) {
			DDUriController.openUri(context.mContext, config.getModifyPasswordPage());
		}
	}
	
	public void forget_password_page(DDContext context, Map<String, Object> params, DDUriCallback callBack, Object backCallBack) {
		DDConfigModuleLoginRegister config = DDMemberPageUriUtil.getModuleConfig();
		if(config != null) {
			DDUriController.openUri(context.mContext, config.getForgetPasswordPage());
		}
	}
}
