/*
 * Parses the response text with Gson into the class returned by DDUtil.getSuperClassGenricType for
 * the runtime class, then passes it to onSuccess, a no-op to override; failures report
 * NetCode.DATA_ERROR.
 */
package com.alsavo.base.http.data;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;

/**
 * ObjectRCB 返回的是对象，仅支持 javabean 请求并返回直接转换成当前泛型的数据类型
 *
 * @param <T>
 */
public class ObjectStringRCB<T> extends RequestCallBack<T> {
	@Override
	public void onResponse(String data) {
		 try {
			 Class cs = DDUtil.getSuperClassGenricType(getClass(), 0);
			 onSuccess((T) DDJsonUtils.getGson().fromJson(data, cs));
		 } catch (Exception e) {
			 e.printStackTrace();
			 onError(NetCode.DATA_ERROR);
		 }
	}

	protected void onSuccess(T data) {

	}
}
