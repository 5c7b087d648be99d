/*
 * Static entry point that hands every component data request, third-party component request,
 * navigator load and cancellation to one shared IComponentLoader. Callers never hold a loader
 * themselves: initLoader swaps the implementation for the whole process, and calls made before it
 * reach the default instance. The tag passed to the load methods is the handle later given to
 * cancelRequest.
 */
package com.alsavo.baseui.container;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.dataloader.DDAlsavoComponentLoader;
import com.alsavo.baseui.dataloader.IComponentLoader;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDComponentLoader {

	/**
	 * DDAlsavoComponentLoader is used until initLoader replaces it.
	 */
	protected static IComponentLoader loader = new DDAlsavoComponentLoader();

	/**
	 * The field is static, so the last loader set here serves every caller; passing null makes
	 * later calls throw NullPointerException.
	 */
	public static void initLoader(IComponentLoader loader) {
		DDComponentLoader.loader = loader;
	}

	/**
	 * Overloads differ in which inputs the loader receives; each returns nothing and reports
	 * through the callback.
	 */
	public static void loadComponentData(Object tag, String key, DDParamter paramter, JSONArray array,
			final ObjectRCB<JSONObject> cb, DDDataSource... mData) {
		loader.loadComponentData(tag, key, paramter, array, cb, mData);
	}

	public static void loadComponentData(Object tag, DDParamter paramter, JSONArray array,
			final ObjectRCB<JSONObject> cb, DDDataSource... mData) {
		loader.loadComponentData(tag, paramter, array, cb, mData);
	}

	public static void loadComponentData(Object tag, JSONArray array, int position, DDPageCmpsParser parser,
			final ObjectRCB<DDPageCmpsParser> cb, DDViewConfigList... views) {
		loader.loadComponentData(tag, array, position, parser, cb, views);
	}
	
	/**
	 * Forwards to the loader's getThirdComponentData, which receives the external API description
	 * alongside the page parser.
	 */
	public static void requestThirdComponentData(Object tag, DDOutAPI mOutApi, JSONArray array,
			DDParamter paramter, boolean isloadCache, int position, DDViewConfigList cmp, DDPageCmpsParser parser, ObjectRCB<DDPageCmpsParser> cb) {
		loader.getThirdComponentData(tag, mOutApi, array, paramter, isloadCache, position, cmp, parser, cb);

	}
	
	public static void loadComponentData(Object tag, String key, Map<String, String> data, boolean isloadCache,
			final ObjectRCB<JSONObject> cb) {
		loader.loadComponentData(tag, key, data, isloadCache, cb);
	}

	public static void loadNavigators(Object tag, String key, final ObjectRCB<JSONObject> cb, DDDataSource... mData) {
		loader.loadNavigators(tag, key, cb);
	}

	/**
	 * The tag must equal the one given to the load call; DDContainerDetailBase uses
	 * String.valueOf(hashCode()) for both.
	 */
	public static void cancelRequest(Object tag) {
		loader.cancelRequest(tag);
	}



}
