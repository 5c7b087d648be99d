/*
 * Opens the customer-service conversation through a URI context. conversation uses the cached
 * customer-service member when there is one. Otherwise it fetches the member, caches it and opens
 * the conversation from the callback. goToCustomerService makes the final call through reflection
 * on a class named by a string.
 */
package com.alsavo.baseui.context;

import android.content.Context;
import android.net.Uri;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.baseui.rest.DDIMRest;
import com.alsavo.baseui.user.DDCustomerServicesManager;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.Map;

public class DDServiceContext implements DDUriContext {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object extras) {
		// Generic URIs are not handled; the result is null for every URI.
		return null;
	}

	public Object conversation(final DDContext context, Map<String, Object> args, DDUriCallback callback, Object extras2) {
		DDMemberBean info = DDCustomerServicesManager.getInfo();
		if (info != null) {
			goToCustomerService(context.mContext, info.getId());
		} else {
			DDIMRest.getCustomerServicesInfo(new ObjectRCB<DDMemberBean>() {

				@Override
				public void onSuccess(DDMemberBean t) {
					// A null member or a request error opens nothing; errors are only logged.
					if (t != null) {
						DDCustomerServicesManager.saveInfo(t);
						goToCustomerService(context.mContext, t.getId());
					}
				}

				@Override
				public void onError(NetCode error) {
					MLog.logE("getCustomerServicesInfo", "onError:" + error.msg);
				}
			});
		}
		// Returns null at once, even while the member is still being fetched.
		return null;
	}

	public void goToCustomerService(Context context, String customerId) {
		try {
			// Any exception from the reflective call is printed and swallowed, so the caller sees
			// no failure.
			DDReflect.on("com.alsavo.app.customer.context.DDCustomerServiceContext").call("enterCustomerService", context, customerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
