/*
 * Parses a JSON array response into an ArrayList whose element class comes from
 * DDUtil.getSuperClassGenricType on the runtime class, then hands the list to onSuccess, a no-op
 * meant to be overridden; any failure reports NetCode.DATA_ERROR through onError.
 */
package com.alsavo.base.http.data;

import com.alsavo.base.android.volley.RequestCallBack;
import com.alsavo.base.http.NetCode;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * ObjectRCB 返回的是对象，仅支持 javabean 请求并返回直接转换成当前泛型的数据类型
 * 对于请求返回的是数组的response可以继承ArrayRCB
 *
 * @param <T>
 */
public class ArrayStringRCB<T> extends RequestCallBack<T> {
	@Override
	public void onResponse(final String data) {
		 try {
			 // Set before parsing, so the raw text is kept even when parsing fails.
			 this.data = data;
			 final Class cs = DDUtil.getSuperClassGenricType(getClass(), 0);
			 // Describes ArrayList<cs> so Gson builds each element as cs instead of as a raw map.
			 ParameterizedType type = new ParameterizedType() {
				 @Override
				 public Type getRawType() {
					 return ArrayList.class;
				 }
				 @Override
				 public Type[] getActualTypeArguments() {
					 return new Type[] { cs };
				 }
				 
				 @Override
				 public Type getOwnerType() {
					 return null;
				 }
			 };
			 onSuccess( (ArrayList) DDJsonUtils.getGson().fromJson(data, type));
		 } catch (Exception e) {
			 e.printStackTrace();
			 onError(NetCode.DATA_ERROR);
		 }
	}
	
	public void onSuccess( ArrayList<T> data ) {
		
	}
}
