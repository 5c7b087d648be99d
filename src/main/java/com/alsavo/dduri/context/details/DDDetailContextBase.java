/*
 * Turns a parameter map into either a detail fragment or the launch of a private detail activity.
 * Subclasses enter through doDetailAction. When the map carries "__is_fragment__" equal to "1",
 * getDetailModuleByModel copies its String and Serializable values into an Intent and asks
 * DDComponentHelper for a detail fragment. Otherwise goToDetailModule puts seven fixed keys into
 * an Intent and hands it to DDController under "component". openUri here returns null.
 */
package com.alsavo.dduri.context.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsavo.commons.R;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.v2.config.DDComponentHelper;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;

import java.io.Serializable;
import java.util.Map;

public class DDDetailContextBase implements DDUriContext {

	/**
	 * Each value is cast to String, so a non-String value under any of these keys throws
	 * ClassCastException. A null map launches nothing, yet an empty Fragment is still returned, as
	 * it also is after a launch.
	 */
	protected Object doDetailAction(DDContext context, Map<String, Object> params, DDUriCallback callback, Object sender) {
		if (params != null) {
			// Only the exact string "1" picks the fragment path; any other value, such as "true",
			// falls through to the activity launch.
			String isFragment = (String) params.get("__is_fragment__");
			if (!TextUtils.isEmpty(isFragment) && TextUtils.equals(isFragment, "1")) {
				return getDetailModuleByModel(context, params);
			}
			String module_id = (String) params.get("module_id");
			String content_id = (String) params.get("content_id");
			String component_id = (String) params.get("component_id");
			String model = (String) params.get("model");
			String model_ui = (String) params.get("model_ui");
			String node_id =(String) params.get("node_id");
			String container_id =(String) params.get("container_id");
			goToDetailModule(context.mContext, module_id, content_id, model, model_ui, node_id, component_id,container_id);
		}
		return new Fragment();
	}
	
	protected Object getDetailModuleByModel(DDContext context ,Map<String, Object> params) {
		Fragment fragment = null;
		if(params != null && !params.isEmpty()) {
			Intent intent = new Intent();
			for(String key:params.keySet()) {
				// Null values are skipped, and values that are neither String nor Serializable are
				// dropped without notice, so DDComponentHelper never sees them.
				if(params.get(key) != null) {
					if(params.get(key) instanceof String) {
						intent.putExtra(key, (String) params.get(key));
					} else if(params.get(key) instanceof Serializable) {
						intent.putExtra(key, (Serializable) params.get(key));
					}
				}
			}
			DDComponentHelper helper = new DDComponentHelper();
			helper.handleParams(intent);
			fragment = (Fragment) helper.getDetailFragment(context.mContext);
			// A null fragment from the helper, or a null or empty map, ends in a new empty
			// Fragment, so this method never returns null.
			if(fragment != null) {
				return fragment;
			}
		}
		return new Fragment();
	}

	protected void goToDetailModule(Context context, String module_id, String content_id, String model, 
			String model_ui , String node_id, String component_id,String container_id) {
		Intent intent = new Intent();
		intent.putExtra("content_id", content_id);
		intent.putExtra("model", model);
		intent.putExtra("module_id", module_id);
		intent.putExtra("model_ui", model_ui);
		intent.putExtra("node_id", node_id);
		intent.putExtra("component_id", component_id);
		intent.putExtra("container_id", container_id);
		// The slide-in transition is applied only when the context is an Activity; other Context
		// types launch without it.
		if(context instanceof Activity){
			((Activity) context).overridePendingTransition(R.anim.slide_right_in, 0);
		}
		DDController.goToPrivateActivity(context, intent, "component");
	}

	@Override
	public Object openUri(DDContext context, Uri url, DDUriCallback callback, Object sender) {
		return null;
	}
	
}
