/*
 * Lets a uri through only for a logged-in member. Otherwise it shows a toast, opens the login page
 * with the uri text, and blocks the uri.
 */
package com.alsavo.baseui.filter;

import android.content.Context;
import android.net.Uri;

import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.filter.DDUriContextFilter;

/**
 * 判断用户是否已经登录
 */
public class DDLoginFilter implements DDUriContextFilter {

	@Override
	public boolean doFilter(Context context, Uri uri) {
		if (!DDMemberManager.isLogin()) {
			DDToast.showToast(context, context.getString(R.string.alsavo_string_2));
			DDController.goToLoginPage(context, uri.toString());
			return false;
		}
		return true;
	}
}
