/*
 * A detail context whose openUri ignores all of its arguments and returns null, so it opens
 * nothing.
 */
package com.alsavo.dduri.context.details;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

public class DDDetailContext extends DDDetailContextBase {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object obj) {
		return null;
	}

}
