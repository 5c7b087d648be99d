/*
 * Four news entry points each tag the parameter map with their own model_ui ("newsUI1" to
 * "newsUI4"). Each sets model to "news" only when the caller gave none, then passes the map to the
 * base doDetailAction. They write into the caller's map, so these tags remain in it after the
 * call. openUri here returns null and calls none of them.
 */
package com.alsavo.dduri.context.details;

import android.net.Uri;

import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.util.Map;

public class DDNewsContext extends DDDetailContextBase{
	private static final String TAG = "DDNewsContext";

	/**
	 * Example: a map without model becomes model="news", model_ui="newsUI1", while model="video"
	 * is kept. A null map skips tagging, and the base then returns an empty Fragment.
	 */
	public Object newsUI1(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			if(params.get("model") == null){
				params.put("model", "news");
			}
			params.put("model_ui", "newsUI1");
		}
		return doDetailAction(context, params, callback, sender);
	}

	public Object newsUI2(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			if(params.get("model") == null){
				params.put("model", "news");
			}
			params.put("model_ui", "newsUI2");
		}
		return doDetailAction(context, params, callback, sender);
	}

	public Object newsUI3(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			if(params.get("model") == null){
				params.put("model", "news");
			}
			params.put("model_ui", "newsUI3");
		}
		return doDetailAction(context, params, callback, sender);
	}
	
	public Object newsUI4(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			if(params.get("model") == null){
				params.put("model", "news");
			}
			params.put("model_ui", "newsUI4");
		}
		return doDetailAction(context, params, callback, sender);
	}

	@Override
	public Object openUri(DDContext context, Uri url, DDUriCallback callback, Object sender) {
		return null;
	}

}
