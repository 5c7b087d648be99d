package com.alsavo.manager.publish.utils;

import android.content.Context;

import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;
import com.alsavo.manager.publish.context.PublishContext;

import java.util.HashMap;
import java.util.Map;

public class PreviewDataUtils {

	public static void loadPages(Context context, String modelId, DDUriCallback callback) {
		Map<String, String> params = new HashMap<>(2);
		params.put("model_slug", modelId);//模型的id
		// The GUID is read at call time, so it reflects whatever PublishContext holds at that
		// moment.
		params.put("guid", PublishContext.getGUID());
		String uri = DDUriBuilder.builder("ddmanager://preview/loadpages", params);
		DDUriController.openUri(context, uri, callback);
	}

	public static void loadViewConfig(Context context, String pageId, DDUriCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("page_id", pageId);
		String uri = DDUriBuilder.builder("ddmanager://preview/loadviewcfg", params);
		DDUriController.openUri(context, uri, callback);
	}
}
