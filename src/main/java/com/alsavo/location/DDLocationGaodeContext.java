/*
 * Module context that connects URI calls to the AMap location SDK through the static
 * DDLocationGaodeUtil. init creates the shared client and onPageDestroy destroys it. openUri and
 * location register this object with the util and start locating, so each SDK result returns to
 * onLocationCallback. That method reports to the optional OnLocationCallback and to the latest
 * DDUriCallback. openmap starts a map activity with coordinates from the parameters, and list
 * calls a helper class found by name through reflection.
 */
package com.alsavo.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.cache.DDUriCache;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.map.gd.R;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.view.DDPage;

import java.lang.reflect.Method;
import java.util.Map;

public class DDLocationGaodeContext extends DDModuleContext implements DDUriContext {

	public interface OnLocationCallback {
		void onLocationResult(AMapLocation location);
	}

	/**
	 * Only the latest URI callback is kept, and a newer call replaces it. Locating is continuous,
	 * so it can get success or error more than once.
	 */
	private DDUriCallback uriCallback;
	private OnLocationCallback callback;

	@Override
	public void init(DDContext context) {
		DDLocationGaodeUtil.initLocation(context.getContext());
	}

	@Override
	public void onPageDestroy(DDContext context, DDPage dPage) {
		// After this the shared client is null, and init must run again before locating can start.
		DDLocationGaodeUtil.destroyLocation();
	}

	/**
	 * open来触发回调函数
	 */
	@Override
	public Object openUri(com.alsavo.dduri.DDContext context, Uri uri, DDUriCallback cb, Object object) {
		this.uriCallback = cb;
		location(context, null, cb, object);
		return null;
	}

	/**
	 * 定位
	 */
	public void location(com.alsavo.dduri.DDContext context, Map<String, Object> paramMap, DDUriCallback cb,
			Object object) {
		uriCallback = cb;
		// Registering this instance sends the util's listener results here. The last context
		// registered wins.
		DDLocationGaodeUtil.setLocationContext(this);
		DDLocationGaodeUtil.startLocation();
	}

	/**
	 * 打开导航页
	 */
	public void openmap(com.alsavo.dduri.DDContext context, Map<String, Object> paramMap, DDUriCallback cb,
			Object object) {
		uriCallback = cb;
		DDLocationGaodeUtil.setLocationContext(this);
		Intent intent = new Intent(context.mContext, DDLocationMapGaode.class);
		// A non-empty map must hold latitude and longitude as numeric strings, for example "39.9"
		// becomes 39.9. A missing or bad value throws from parseDouble, and a non-String value
		// fails the cast.
		if (paramMap != null && paramMap.size() > 0) {
			double latitude = Double.parseDouble((String) paramMap.get("latitude"));
			double longitude = Double.parseDouble((String) paramMap.get("longitude"));
			String address = (String) paramMap.get("address");
			String themeColor = (String) paramMap.get("themeColor");
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.putExtra("address", address);
			intent.putExtra("themeColor", themeColor);
		}
		context.mContext.startActivity(intent);
	}

	/**
	 * 弹出带有导航Apps的列表
	 */
	public void list(com.alsavo.dduri.DDContext context, Map<String, Object> paramMap, DDUriCallback cb,
			Object object) {
		if (paramMap != null && paramMap.size() > 0) {
			try {
				// Passing the Class as the receiver works only for a static method. Any exception
				// is printed and swallowed, and cb is never called here.
				Class clazz = DDUriCache.getContextClass("com.alsavo.baseui.utils.DDMapUtils");
				Method moethod = clazz.getDeclaredMethod("showNavigatorApps", Context.class, Map.class);
				if (moethod != null) {
					moethod.invoke(clazz, context.mContext, paramMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onLocationCallback(AMapLocation loc) {
		// The custom callback gets every result first, including null.
		if (callback != null) {
			callback.onLocationResult(loc);
		}
		if (loc != null) {
			if (uriCallback != null) {
				// Success carries the parsed info when the error code is 0. Any other code sends
				// an error with one message. A null result, handled below, sends an error with
				// another.
				if (DDLocationGaodeUtil.isLocationSucc(loc)) {
					uriCallback.success(DDLocationGaodeUtil.parseLocInfo(loc));
				} else {
					uriCallback.error(new DDException(DDApplication.getApp().getString(R.string.alsavo_string_531)));
				}
			}
		} else {
			Log.d("DDLocationGaodeUtil", "定位失败，loc is null");
			if (uriCallback != null) {
				uriCallback.error(new DDException(DDApplication.getApp().getString(R.string.alsavo_string_407)));
			}
		}
	}

	public void setLocationCallback(OnLocationCallback callback) {
		this.callback = callback;
	}

}
