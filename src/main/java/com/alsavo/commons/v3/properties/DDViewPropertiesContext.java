package com.alsavo.commons.v3.properties;

import android.content.Context;
import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.utils.DDStreamUtil;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of view types. Every file in assets/view/ is a JSON array of {@link DDViewProperties}
 * ({"view": name, "viewClass", "configClass", "parseClass", "viewType"}); each part ships the
 * file of its own views. Read once, on first use.
 */
public class DDViewPropertiesContext {

	private static final String ASSETS_PATH_VIEW = "view";

	private static Map<String, DDViewProperties> properties;

	public static synchronized void init(Context context) {
		if (properties != null || context == null) {
			return;
		}
		properties = new HashMap<String, DDViewProperties>();
		try {
			String[] files = context.getAssets().list(ASSETS_PATH_VIEW);
			if (files != null) {
				for (String file : files) {
					String content = DDStreamUtil.readStream(context.getAssets().open(ASSETS_PATH_VIEW + "/" + file));
					List<DDViewProperties> list = DDJsonUtils.parseList(content, DDViewProperties.class);
					if (list != null) {
						for (DDViewProperties item : list) {
							register(item);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A later registration of the same view name replaces the earlier one.
	 */
	public static synchronized void register(DDViewProperties item) {
		if (properties == null) {
			properties = new HashMap<String, DDViewProperties>();
		}
		if (item != null && !TextUtils.isEmpty(item.view)) {
			properties.put(item.view, item);
		}
	}

	public static synchronized DDViewProperties getViewProperties(String view) {
		if (properties == null) {
			init(DDApplication.getApp());
		}
		if (properties == null || TextUtils.isEmpty(view)) {
			return null;
		}
		return properties.get(view);
	}
}
