package com.alsavo.commons.interfaces;

import com.alsavo.baseui.parse.base.DDPageCmpsParser;

/**
 * Result of keeping a page's data for offline reading.
 */
public interface ILoadCacheDataListener {

	void onSuccess(DDPageCmpsParser parser);

	void onFail(String msg);
}
