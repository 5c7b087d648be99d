package com.alsavo.dduri.context;

import android.net.Uri;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDQrscanContext implements DDUriContext {
	/** Kept so the scanning screen can hand its result back; each openUri replaces it. */
	private static DDUriCallback scanCallback;

	@Override
	public Object openUri(DDContext context, final Uri uri, final DDUriCallback callback, Object vars) {
		scanCallback = callback;
		DDController.goToQrScanning(context.mContext);
		return null;
	}

	/** The scanned text goes to the caller of alsavo://qrscan_activity. */
	public static void onScanResult(String result) {
		if (scanCallback != null) scanCallback.success(result);
	}
}
