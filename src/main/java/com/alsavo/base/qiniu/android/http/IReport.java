/*
 * Hook that appends statistics headers and records speed or error info per response.
 */
package com.alsavo.base.qiniu.android.http;

import org.apache.http.Header;

public interface IReport {
	public Header[] appendStatHeaders(Header[] headers);

	public void updateSpeedInfo(ResponseInfo rinfo);

	public void updateErrorInfo(ResponseInfo rinfo);
}
