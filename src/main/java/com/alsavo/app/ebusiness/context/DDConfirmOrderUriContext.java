/*
 * Maps confirm_order_container to its arguments, adding __page_class__ for DDPageConfirmOrder only
 * when no non-empty module_id is present.
 */
package com.alsavo.app.ebusiness.context;

import android.os.Bundle;
import android.text.TextUtils;

import com.alsavo.app.ebusiness.ui.page.DDPageConfirmOrder;
import com.alsavo.baseui.uri.DDPageUriContext;

public class DDConfirmOrderUriContext extends DDPageUriContext {

	@Override
	public String getPageName() {
		return "confirm_order_container";
	}

	@Override
	public Bundle getArguments(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		// A module_id that is present but empty counts as absent, so the page class is still
		// added.
		boolean has_page_id = bundle.containsKey("module_id") && !TextUtils.isEmpty(bundle.getString("module_id"));
		if (!has_page_id) {
			bundle.putString("__page_class__", DDPageConfirmOrder.class.getName());
		}
		return bundle;
	}

}
