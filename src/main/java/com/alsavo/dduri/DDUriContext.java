/*
 * Contract for routed context classes: take the DDContext, URI, callback and extra object, and
 * return any result.
 */
package com.alsavo.dduri;

import android.net.Uri;

import com.alsavo.dduri.callback.DDUriCallback;

/**
 * 所有DDContext都需要实现这个接口
 * 
 */
public interface DDUriContext {

	Object openUri(DDContext context, Uri uri, DDUriCallback uricallback, Object object0);
}
