package com.alsavo.manager.preview.utils;

import android.content.Context;

import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Publish requests go through DDUriController routes, and results arrive only through the
 * callback.
 */
public class PublishDataUtils {
	/**
	 * Resolves the model id for a model slug.
	 */
	public static void loadModelId(Context context, String slug, DDUriCallback cb) {
		Map<String, String> params = new HashMap<>(1);
		params.put("model_slug", slug);
		DDUriController.openUri(context, DDUriBuilder.builder("ddmanager://publish/getmodelid", params), cb);
	}

	/**
	 * Loads the content of the given model id.
	 */
	public static void loadContent(Context context, String modelId, DDUriCallback cb) {
		Map<String, String> params = new HashMap<>(1);
		params.put("model_id", modelId);
		DDUriController.openUri(context, DDUriBuilder.builder("ddmanager://publish/loadcontent", params), cb);
	}
}
