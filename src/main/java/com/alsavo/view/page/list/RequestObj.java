package com.alsavo.view.page.list;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;

/**
 * The outcome of one sub list request, handed from SubListRequestHelper to DDViewSubList: whether it
 * was a refresh or a third party request, the parser holding its data, the callback (for its cache
 * key) and, on error, the net code.
 */
class RequestObj {
	boolean isRefresh;
	boolean thirdRequest;
	DDPageCmpsParser pageCmpsParser;
	ObjectRCB<DDPageCmpsParser> objectRCB;
	NetCode netCode;
}
