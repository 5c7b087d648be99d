package com.alsavo.dduri.context;

import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDQrscanContext implements DDUriContext {

	@Override
	public Object openUri(DDContext context, final Uri uri, final DDUriCallback callback, Object vars) {
		DDController.goToQrScanning(context.mContext);
		return null;
	}
}
