/*
 * Opens the sku_page page in a dialog-styled Activity instead of the default window. openUri only
 * delegates to the base class.
 */
package com.alsavo.app.ebusiness.context;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDPageSkuContext extends DDPageUriContext {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object tag) {
		return super.openUri(context, uri, callback, tag);
	}

	@Override
	public String getPageName() {
		return "sku_page";
	}


	@Override
	protected void openWindow(Context context, Intent intent) {
		// A null intent is replaced by an empty one, so only the target class is set on it.
		if (intent == null) {
			intent = new Intent();
		}
		// 以对话框形式的Activity打开
		intent.setClassName(context, "com.alsavo.baseui.activity.DDModuleDialogActivity");
		context.startActivity(intent);
	}

}
