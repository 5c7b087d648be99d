/*
 * Answers purchase URIs as a DDUriContext. submit_order turns a URI into a call to
 * DDController.goToSubmitOrder and returns null. openUri and product_choose only return null and
 * take no action.
 */
package com.alsavo.app.purchase.context;

import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDPurchaseContext implements DDUriContext {

	public Object product_choose() {
		return null;
	}

	/**
	 * alsavo://purchase/submit_order?contentId= (a detail page's buy link): the submit page of that
	 * content.
	 */
	public Object submit_order(DDContext context, Uri uri, DDUriCallback callback, Object defaultValue) {
		// Uri.getQueryParameter returns null when contentId is absent, and that null is passed on
		// to the submit screen.
		DDController.goToSubmitOrder(context.mContext, uri.getQueryParameter("contentId"));
		return null;
	}

	@Override
	public Object openUri(DDContext context, Uri uri,
			DDUriCallback callback, Object defaultValue) {
		return null;
	}

}
