/*
 * Blocks uri actions in preview mode with a toast. In preview, user uris pass only for a logged-in
 * member and everything else is refused; outside preview every uri passes.
 */
package com.alsavo.baseui.filter;

import android.content.Context;
import android.net.Uri;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.dduri.filter.DDUriContextFilter;

/**
 * 判断用户是否可以操作
 */
public class DDActionManagerFilter implements DDUriContextFilter {

	@Override
	public boolean doFilter(Context context, Uri uri) {
		if (DDApplication.isPreview()) {
			String tips;
			// A plain substring match on the whole uri text.
			if (uri.toString().contains("alsavo://user")) {
				if (DDMemberManager.isLogin()) {
					return true;
				}
				tips = "助手不支持此操作，请双指唤起菜单";
			} else {
				tips = "助手不支持此操作，请在打包应用中操作";
			}
			DDToast.showToast(context, tips);
			return false;
		}

		return true;
	}
}
