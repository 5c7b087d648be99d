package com.alsavo.radiodetail.context;

import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.commons.control.DDController;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.context.details.DDDetailContextBase;
import com.alsavo.dduri.util.DDUriParser;

import java.util.HashMap;
import java.util.Map;

public class DDRadioContext extends DDDetailContextBase {

	@Override
	public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object requestCode) {
		Map<String, Object> paramsMap = DDUriParser.getParamsMap(uri);
		return radio(context, paramsMap, callback, requestCode);
	}

	/**
	 * With "__is_fragment__" exactly "1" the params are tagged with model_ui "radio" and the
	 * detail fragment is returned; otherwise the radio detail screen opens with the params as its
	 * extra.
	 */
	public Object radio(DDContext context, Map<String, Object> paramsMap, DDUriCallback callback, Object requestCode) {
		Object obj = null;
		String isFragment = (String) paramsMap.get("__is_fragment__");
		if (!TextUtils.isEmpty(isFragment) && TextUtils.equals(isFragment, "1")) {
			if(paramsMap!=null){
				paramsMap.put("model_ui", "radio");
			}
			obj = doDetailAction(context, paramsMap, callback, requestCode);
		} else {
			DDController.goToRadioDetail(context.mContext, new HashMap<String, Object>(paramsMap));
		}
		return obj;
	}
}
