/*
 * Unwraps the envelope like the list variant but hands the inner data to the parent for
 * single-object parsing; this.data keeps the whole envelope text, because the parent does not
 * overwrite it.
 */
package com.alsavo.base.http.data;

import com.alsavo.base.http.NetCode;
import com.alsavo.base.log.MLog;

public class ObjectRCB<T> extends ObjectStringRCB<T>{
	@Override
	public void onResponse(String data) {
		 this.data = data;
		 try {
			 ResultBean resultBean = new ResultBean(data);
			 if ( resultBean.code == NetCode.RESULT_OK.code ) {
				 resultData = resultBean.data;
				 super.onResponse(resultBean.data);
			 } else {
				 onFail(resultBean.code, resultBean.msg);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 MLog.logE("exception:%0", e.getMessage());
			 onError(NetCode.DATA_ERROR);
		 }
	}
}
