/*
 * Routes virtual_charge_container to its page only after a login check passes. A rejected check
 * makes openUri return null without opening anything. getArguments adds __page_class__ for
 * DDPageVirtualCharge when the bundle has no non-empty module_id.
 */
package com.alsavo.app.ebusiness.context;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.ui.page.DDPageVirtualCharge;
import com.alsavo.baseui.filter.DDLoginFilter;
import com.alsavo.baseui.uri.DDPageUriContext;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDVirtualChargeUriContext extends DDPageUriContext {

	private DDLoginFilter mLoginFilter;

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object tag) {
		// The filter is created on first use and reused for every later open through this context.
		if (mLoginFilter == null) {
			mLoginFilter = new DDLoginFilter();
		}
		// doFilter gets the Android context and the uri, and only a true result lets the base
		// class open the page.
		if (mLoginFilter.doFilter(context.mContext, uri)) {
			return super.openUri(context, uri, callback, tag);
		}
		return null;
	}

	@Override
	public String getPageName() {
		return "virtual_charge_container";
	}

	@Override
	public Bundle getArguments(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// A module_id that is present but empty counts as absent.
		boolean has_page_id = bundle.containsKey("module_id") && !TextUtils.isEmpty(bundle.getString("module_id"));
		if (!has_page_id) {
			bundle.putString("__page_class__", DDPageVirtualCharge.class.getName());
		}
		return bundle;
	}

}
