/*
 * Lets a URI call submit a form by finding the submit button on the caller's page, storing the
 * params on it as JSON in its content description and clicking it. openUri does nothing and
 * returns null.
 */
package com.alsavo.component.form.uri;

import android.net.Uri;
import android.view.View;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.commons.v3.utils.DDJsonUtils;
import com.alsavo.component.form.R;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDView;

import java.util.Map;

public class DDFormUriContext implements DDUriContext {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object userData) {
		return null;
	}

	public void submit(DDContext context, Map<String, Object> params, DDUriCallback callback, Object userData) {
		if (context != null && context.mCaller != null && context.mCaller instanceof DDView) {
			DDPage ddPage = ((DDView) context.mCaller).getPage();
			if (ddPage != null && ddPage.getView() != null) {
				View submitBtn = ddPage.getView().findViewById(R.id.btn_form_submit);
				if (submitBtn != null) {
					submitBtn.setContentDescription(DDJsonUtils.toJson(params));
					submitBtn.performClick();
					// Success is reported right after the click, not after any result of the
					// submission.
					if (callback != null) {
						callback.success(null);
					}
					return;
				}
			}
		}
		// Reached when the caller is not a DDView, or its page, page view or submit button is
		// missing; the user gets a toast and the callback gets an error with the same text.
		DDToast.showToast(context.mContext.getString(R.string.alsavo_string_538));
		if (callback != null) {
			callback.error(new DDException(context.mContext.getString(R.string.alsavo_string_538)));
		}
	}

}
