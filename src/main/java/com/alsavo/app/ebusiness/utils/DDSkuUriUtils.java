/*
 * Builds the URI for the sku order page and reads its arguments back. getUriAtBuy and getUriAtCart
 * take the first page config whose uri starts with the sku prefix, append every param as a query
 * parameter and add type=buy or type=cart. The reading helpers pull type, id and is_score_action
 * from a DDViewContext and return defaults for a null context.
 */
package com.alsavo.app.ebusiness.utils;

import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.config.DDPagesConfig;
import com.alsavo.commons.v3.context.DDViewContext;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 订单页 uri
 */
public class DDSkuUriUtils {
	/** 自定义Sku订单页的前缀 */
	private static final String PREFIX_URI_SKU = "alsavo://sku_page";

	/**
	 * @des 立即购买
	 */
	public static String getUriAtBuy(Map<String, Object> params) {
		return getUri(params, true);
	}

	/**
	 * @des 加入购物车
	 */
	public static String getUriAtCart(Map<String, Object> params) {
		return getUri(params, false);
	}

	/**
	 * Returns true only when the type argument is exactly "buy", the value getUri writes for
	 * getUriAtBuy; a null context gives false.
	 */
	public static boolean isActionAction(DDViewContext params) {
		boolean isGoldAction = false;
		if (params != null) {
			String type = params.getStringArgument("type");
			isGoldAction = TextUtils.equals(type, "buy");
		}
		return isGoldAction;
	}

	/**
	 * Returns "" for a null context; otherwise it returns whatever getStringArgument gives for id.
	 */
	public static String getIdByViewContext(DDViewContext params) {
		String id = "";
		if (params != null) {
			id = params.getStringArgument("id");
		}
		return id;
	}

	public static boolean isScoreAction(DDViewContext params) {
		boolean isScoreAction = false;
		if (params != null) {
			String isScoreActionV = params.getStringArgument("is_score_action");
			// Only the exact text "true" counts, so "TRUE" or "1" give false.
			isScoreAction = TextUtils.equals(isScoreActionV, "true");
		}
		return isScoreAction;
	}

	/**
	 * Returns "" when no page uri starts with the sku prefix. Values are encoded once by
	 * appendQueryParameter, so a space arrives as %20. A null value becomes
	 * "null".
	 */
	private static String getUri(Map<String, Object> params, boolean isGold) {
		String uriResult = "";
		DDModuleConfig config = getSkuModuleConfig();
		if (config != null) {
			// The stored uri is parsed untrimmed, although the prefix check used the trimmed form.
			Uri uri = Uri.parse(config.uri);
			Builder builder = uri.buildUpon();
			if (params != null) {
				Iterator<Entry<String, Object>> iterator = params.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Entry<String, Object> next = iterator.next();
					builder.appendQueryParameter(next.getKey(), String
							.valueOf(next.getValue()));
				}
			}
			// This is appended after the caller's params, so a params key named type yields two
			// type parameters.
			builder.appendQueryParameter("type", isGold ? "buy" : "cart");
			uriResult = builder.build().toString();
		}
		return uriResult;
	}

	/**
	 * @des 返回结算页的模块配置
	 */
	private static DDModuleConfig getSkuModuleConfig() {
		DDModuleConfig result = null;
		DDPagesConfig mPagesConfig = DDConfig.mPagesConfig;
		if (mPagesConfig != null) {
			// The first match in the map's iteration order wins.
			Iterator<Entry<String, DDModuleConfig>> iterator = mPagesConfig.pages
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DDModuleConfig> entry = iterator.next();
				DDModuleConfig value = entry.getValue();
				if (value != null && !TextUtils.isEmpty(value.uri)
						&& value.uri.trim().startsWith(PREFIX_URI_SKU)) {
					result = value;
					break;
				}
			}
		}
		return result;
	}
}
