package com.alsavo.dduri.context;

import android.content.Context;
import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDQrscanContext implements DDUriContext {

	@Override
	public Object openUri(Context context, final Uri uri, final DDUriCallback callback, Object vars) {
		DDController.goToQrScanning(context);
		return null;
	}
}
