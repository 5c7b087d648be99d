/*
 * Unwraps the envelope through ResultBean: a success code stores the inner data as resultData and
 * lets the parent parse it as a list, while any other code goes to onFail with the server's code
 * and message.
 */
package com.alsavo.base.http.data;

import com.alsavo.base.http.NetCode;

public class ArrayRCB<T> extends ArrayStringRCB<T> {
	@Override
	public void onResponse(final String data) {
		 try {
			 ResultBean resultBean = new ResultBean(data);
			 if ( resultBean.code == NetCode.RESULT_OK.code ) {
				 resultData = resultBean.data;
				 super.onResponse(resultBean.data);
			 } else {
				 onFail(resultBean.code, resultBean.msg);
			 }
		 } catch (Exception e) {
			 onError(NetCode.DATA_ERROR);
		 }
	}
}
