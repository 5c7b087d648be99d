/*
 * Implements IComponentLoader by sending each request either to the app's own component endpoint
 * through DDContentsRest.getComponents or, when exactly one enabled DDDataSource is given, to the
 * external API found by its out_api_id, called with GET or POST according to its method. Wrapping
 * callbacks forward to the caller's ObjectRCB, setting the inner request's cache key before
 * onSuccess and onCache and clearing it before onError. The paged variants feed each response into
 * a DDPageCmpsParser and pass the parser itself to the caller, with page 1 meaning a refresh.
 * Every request carries the caller's tag, so cancelRequest can cancel it through DDHttp.
 */
package com.alsavo.baseui.dataloader;

import android.text.TextUtils;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.parse.base.DDPageCmpsParser;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.commons.bean.DDDataSource;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.v2.bean.DDOutAPI;
import com.alsavo.commons.v3.attribute.DDViewConfigList;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DDAlsavoComponentLoader implements IComponentLoader {
	public DDAlsavoComponentLoader() {
	}

	@Override
	public void loadNavigators(Object tag, String defId, final ObjectRCB<JSONObject> rcb,
			DDDataSource... dataSources) {
		// Only exactly one non-null enabled source switches to the external API; zero or several
		// sources, or a single disabled one, fall back to getComponents.
		if (dataSources != null && dataSources.length == 1 && dataSources[0] != null && dataSources[0].isEnabled()) {
			DDDataSource ddDataSource = dataSources[0];
			if (ddDataSource.isEnabled()) {
				DDOutAPI ddOutAPI = DDConfig.getDDOutAPIByID(ddDataSource.out_api_id);
				// The caller's rcb gets the raw external response: no envelope unwrapping or cache
				// saving happens on this path, unlike the private getThirdContent helpers.
				DDContentsRest.getThirdContent(ddOutAPI.url, null, 0, true, tag, rcb);
				return;
			}
		} else {
			// No featured ids, and always a refresh.
			DDContentsRest.getComponents(defId, null, true, tag, rcb);
		}
	}

	@Override
	public void loadComponentData(Object tag, JSONArray cmpsDefIds, int page, int pageSize, boolean isRefresh,
			ObjectRCB<JSONObject> rcb) {
		// This overload takes the callback before the tag.
		DDContentsRest.getComponents(cmpsDefIds, page, pageSize, isRefresh, rcb, tag);
	}

	@Override
	public void loadComponentData(Object tag, String defId, Map<String, String> featuredIds, boolean isRefresh,
			ObjectRCB<JSONObject> rcb) {
		DDContentsRest.getComponents(defId, featuredIds, isRefresh, tag, rcb);
	}

	@Override
	public void loadComponentData(Object tag, JSONArray cmpsDefIds, final int page,
			final DDPageCmpsParser pageCmpsParser, final ObjectRCB<DDPageCmpsParser> orcb,
			final DDViewConfigList... parseList) {
		// Only page 1 counts as a refresh; 0, 2 or any other page is treated as load-more.
		final boolean isRefresh;
		if (page == 1) {
			isRefresh = true;
		} else {
			isRefresh = false;
		}
		// With no ids no request is made: the parser is still fed an empty object, so its state
		// follows this page, and success is reported at once.
		if (cmpsDefIds == null || cmpsDefIds.length() == 0) {
			pageCmpsParser.parse(new JSONObject(), isRefresh);
			orcb.onSuccess(pageCmpsParser);
			return;
		}
		// The page size comes from the parser's last view config, not from the caller.
		DDContentsRest.getComponents(cmpsDefIds, page, pageCmpsParser.getLastViewConfigPageSize(), isRefresh,
				new ObjectRCB<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						pageCmpsParser.parse(response, isRefresh, parseList);
						if (orcb != null) {
							// The cache key is set before onSuccess so the callback can read the
							// key of the request that produced the data.
							orcb.setCacheKey(getCacheKey());
							orcb.onSuccess(pageCmpsParser);
						}
					}

					@Override
					public void onError(NetCode netCode) {
						// The parser records the load-more failure even when orcb is null.
						pageCmpsParser.loadMoreFailDataHolder();
						if (orcb != null) {
							orcb.setCacheKey(null);
							orcb.onError(netCode);
						}
					}

					@Override
					public void onCache(JSONObject response) {
						// A null cached response produces no callback at all.
						if (response != null) {
							// The extra true argument is passed only on this cache path, marking
							// the data as coming from the cache.
							pageCmpsParser.parse(response, isRefresh, true, parseList);
							if (orcb != null) {
								orcb.setCacheKey(getCacheKey());
								orcb.onCache(pageCmpsParser);
							}
						}
					}
				}, tag);
	}

	@Override
	public void getThirdComponentData(Object tag, DDOutAPI ddOutAPI, JSONArray params, DDParamter headers,
			boolean isResponseStandard, int page, DDViewConfigList parseList, DDPageCmpsParser pageCmpsParser,
			ObjectRCB<DDPageCmpsParser> rcb) {
		final boolean isRefresh;
		if (page == 1) {
			isRefresh = true;
		} else {
			isRefresh = false;
		}
		// The method is compared case-sensitively, so any value other than "get" or "post" sends
		// nothing and rcb is never called.
		if (TextUtils.equals(ddOutAPI.method, "get")) {
			// isRefresh is also passed as startPage1, so page 1 gives true for both.
			getThirdContent(headers, ddOutAPI, page, isRefresh, isRefresh, isResponseStandard, parseList, pageCmpsParser,
					tag, rcb);
		} else if (TextUtils.equals(ddOutAPI.method, "post")) {
			postThirdContent(params, ddOutAPI, page, isRefresh, isRefresh, isResponseStandard, parseList, pageCmpsParser,
					tag, rcb);
		}
	}

	@Override
	public void cancelRequest(Object tag) {
		DDHttp.cancelRequest(tag);
	}

	@Override
	public void loadComponentData(Object tag, String cmpId, DDParamter params, JSONArray defIdArray,
			final ObjectRCB<JSONObject> orcb, DDDataSource... dataSources) {
		if (dataSources != null && dataSources.length == 1 && dataSources[0] != null && dataSources[0].isEnabled()) {
			DDDataSource ddDataSource = dataSources[0];
			if (ddDataSource.isEnabled()) {
				DDOutAPI ddOutAPI = DDConfig.getDDOutAPIByID(ddDataSource.out_api_id);
				// GET sends params and ignores defIdArray; POST sends defIdArray as the body and
				// is skipped when it is null, in which case orcb is never called.
				if (TextUtils.equals(ddOutAPI.method, "get")) {
					getThirdContent(params, ddOutAPI, tag, orcb);
				} else if (TextUtils.equals(ddOutAPI.method, "post") && defIdArray != null) {
					postThirdContent(defIdArray, ddOutAPI, tag, orcb);
				}
				return;
			}
		} else {
			// Wraps orcb only to set or clear the cache key around each forwarded callback.
			DDContentsRest.getComponents(cmpId, null, true, tag, new ObjectRCB<JSONObject>() {

				@Override
				public void onSuccess(JSONObject response) {
					if (orcb != null) {
						orcb.setCacheKey(getCacheKey());
						orcb.onSuccess(response);
					}
				}

				@Override
				public void onError(NetCode netCode) {
					if (orcb != null) {
						orcb.setCacheKey(null);
						orcb.onError(netCode);
					}
				}

				@Override
				public void onCache(JSONObject response) {
					if (orcb != null) {
						orcb.setCacheKey(getCacheKey());
						orcb.onCache(response);
					}
				}

			});
		}
	}

	@Override
	public void loadComponentData(Object tag, DDParamter params, JSONArray defIdArray,
			final ObjectRCB<JSONObject> orcb, DDDataSource... dataSources) {
		if (dataSources != null && dataSources.length == 1 && dataSources[0] != null && dataSources[0].isEnabled()) {
			DDDataSource ddDataSource = dataSources[0];
			if (ddDataSource.isEnabled()) {
				DDOutAPI ddOutAPI = DDConfig.getDDOutAPIByID(ddDataSource.out_api_id);
				if (TextUtils.equals(ddOutAPI.method, "get")) {
					getThirdContent(params, ddOutAPI, tag, orcb);
				} else if (TextUtils.equals(ddOutAPI.method, "post") && defIdArray != null) {
					postThirdContent(defIdArray, ddOutAPI, tag, orcb);
				}
				return;
			}
		} else {
			// Same forwarding wrapper, but requests the components by their id array.
			DDContentsRest.getComponents(defIdArray, tag, new ObjectRCB<JSONObject>() {

				@Override
				public void onSuccess(JSONObject response) {
					if (orcb != null) {
						orcb.setCacheKey(getCacheKey());
						orcb.onSuccess(response);
					}
				}

				@Override
				public void onError(NetCode netCode) {
					if (orcb != null) {
						orcb.setCacheKey(null);
						orcb.onError(netCode);
					}
				}

				@Override
				public void onCache(JSONObject response) {
					if (orcb != null) {
						orcb.setCacheKey(getCacheKey());
						orcb.onCache(response);
					}
				}

			});
		}
	}

	/**
	 * The response is treated as an envelope: error_code 0 means success, and its result string is
	 * saved to the cache before being parsed, so a result that fails to parse is still cached. An
	 * empty result yields an empty JSONObject.
	 */
	private void getThirdContent(DDParamter paramter, DDOutAPI ddOutAPI, Object tag, final ObjectRCB<JSONObject> orcb) {
		DDContentsRest.getThirdContent(ddOutAPI.url, paramter, 0, true, tag, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				if (orcb != null) {
					Response res = new Response(response);
					if (res.error_code == 0) {
						try {
							if (!TextUtils.isEmpty(getCacheKey())) {
								DDCacheUtils.saveCache(DDApplication.getDb(),
										new DDCacheBean(getCacheKey(), res.result));
							}
							JSONObject json = null;
							if (!TextUtils.isEmpty(res.result)) {
								json = new JSONObject(res.result);
							} else {
								json = new JSONObject();
							}
							orcb.setCacheKey(getCacheKey());
							orcb.onSuccess(json);
						} catch (Exception e) {
							e.printStackTrace();
							// Calls this wrapper's own onError, so the caller sees the cache key
							// cleared and then the parse error.
							onError(new NetCode(e));
						}
					} else {
						// A non-zero error_code goes to the caller with its message, and the cache
						// key is left unchanged.
						orcb.onError(new NetCode(res.error_code, res.error_message));
					}
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (orcb != null) {
					orcb.setCacheKey(null);
					orcb.onError(netCode);
				}
			}

			@Override
			public void onCache(JSONObject response) {
				if (orcb != null) {
					orcb.setCacheKey(getCacheKey());
					orcb.onCache(response);
				}
			}

		});
	}

	private void getThirdContent(DDParamter paramter, DDOutAPI ddOutAPI, final int page, final boolean isRefresh,
			final boolean startPage1, final boolean isResponseStandard, final DDViewConfigList parseList,
			final DDPageCmpsParser pageCmpsParser, Object tag, final ObjectRCB<DDPageCmpsParser> orcb) {
		DDContentsRest.getThirdContent(ddOutAPI.url, paramter, page, startPage1, tag, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				// Standard responses are unwrapped from the envelope as in the non-paged helper;
				// other responses are parsed exactly as received.
				if (isResponseStandard) {
					// With a null orcb the standard path returns before parsing, so the parser is
					// not updated, whereas the raw path below parses first.
					if (orcb == null) {
						return;
					}
					Response res = new Response(response);
					if (res.error_code == 0) {
						JSONObject json = null;
						try {
							if (!TextUtils.isEmpty(getCacheKey())) {
								DDCacheUtils.saveCache(DDApplication.getDb(),
										new DDCacheBean(getCacheKey(), res.result));
							}
							if (!TextUtils.isEmpty(res.result)) {
								json = new JSONObject(res.result);
							} else {
								json = new JSONObject();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Routing through onError also marks the parser's load-more failure;
							// the return keeps the null json from reaching the parser.
							onError(new NetCode(e));
							return;
						}
						// Parsing runs outside the try, so an exception thrown by the parser is
						// not turned into a NetCode.
						pageCmpsParser.parse(json, isRefresh, parseList);
						orcb.setCacheKey(getCacheKey());
						orcb.onSuccess(pageCmpsParser);
					} else {
						orcb.onError(new NetCode(res.error_code, res.error_message));
					}

				} else {
					pageCmpsParser.parse(response, isRefresh, parseList);
					if (orcb == null) {
						return;
					}
					orcb.setCacheKey(getCacheKey());
					orcb.onSuccess(pageCmpsParser);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				// Every error, including a parse error rerouted from onSuccess, updates the parser
				// before the caller hears of it.
				pageCmpsParser.loadMoreFailDataHolder();
				if (orcb != null) {
					orcb.setCacheKey(null);
					orcb.onError(netCode);
				}
			}

			@Override
			public void onCache(JSONObject response) {
				if (response != null) {
					pageCmpsParser.parse(response, isRefresh, true, parseList);
					if (orcb != null) {
						orcb.setCacheKey(getCacheKey());
						orcb.onCache(pageCmpsParser);
					}
				}
			}
		});
	}

	/**
	 * Mirrors the non-paged GET helper, but posts params as the request body.
	 */
	private void postThirdContent(JSONArray params, DDOutAPI ddOutAPI, Object tag, final ObjectRCB<JSONObject> orcb) {
		DDContentsRest.postThirdContent(ddOutAPI.url, params, 0, true, tag, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				if (orcb != null) {
					Response res = new Response(response);
					if (res.error_code == 0) {
						try {
							if (!TextUtils.isEmpty(getCacheKey())) {
								DDCacheUtils.saveCache(DDApplication.getDb(),
										new DDCacheBean(getCacheKey(), res.result));
							}
							JSONObject json = null;
							if (!TextUtils.isEmpty(res.result)) {
								json = new JSONObject(res.result);
							} else {
								json = new JSONObject();
							}
							orcb.setCacheKey(getCacheKey());
							orcb.onSuccess(json);
						} catch (Exception e) {
							e.printStackTrace();
							onError(new NetCode(e));
						}
					} else {
						orcb.onError(new NetCode(res.error_code, res.error_message));
					}
				}
			}

			@Override
			public void onError(NetCode netCode) {
				if (orcb != null) {
					orcb.setCacheKey(null);
					orcb.onError(netCode);
				}
			}

			@Override
			public void onCache(JSONObject response) {
				if (orcb != null) {
					orcb.setCacheKey(getCacheKey());
					orcb.onCache(response);
				}
			}

		});
	}

	/**
	 * Mirrors the paged GET helper, with a POST body in place of query parameters.
	 */
	private void postThirdContent(JSONArray params, DDOutAPI ddOutAPI, final int page, final boolean isRefresh,
			final boolean startPage1, final boolean isResponseStandard, final DDViewConfigList parseList,
			final DDPageCmpsParser pageCmpsParser, Object tag, final ObjectRCB<DDPageCmpsParser> orcb) {
		DDContentsRest.postThirdContent(ddOutAPI.url, params, page, startPage1, tag, new ObjectRCB<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				if (isResponseStandard) {
					if (orcb == null) {
						return;
					}
					Response res = new Response(response);
					if (res.error_code == 0) {
						JSONObject json = null;
						try {
							if (!TextUtils.isEmpty(getCacheKey())) {
								DDCacheUtils.saveCache(DDApplication.getDb(),
										new DDCacheBean(getCacheKey(), res.result));
							}
							if (!TextUtils.isEmpty(res.result)) {
								json = new JSONObject(res.result);
							} else {
								json = new JSONObject();
							}
						} catch (Exception e) {
							e.printStackTrace();
							onError(new NetCode(e));
							return;
						}
						pageCmpsParser.parse(json, isRefresh, parseList);
						orcb.setCacheKey(getCacheKey());
						orcb.onSuccess(pageCmpsParser);
					} else {
						orcb.onError(new NetCode(res.error_code, res.error_message));
					}

				} else {
					pageCmpsParser.parse(response, isRefresh, parseList);
					if (orcb == null) {
						return;
					}
					orcb.setCacheKey(getCacheKey());
					orcb.onSuccess(pageCmpsParser);
				}
			}

			@Override
			public void onError(NetCode netCode) {
				pageCmpsParser.loadMoreFailDataHolder();
				if (orcb != null) {
					orcb.setCacheKey(null);
					orcb.onError(netCode);
				}
			}

			@Override
			public void onCache(JSONObject response) {
				if (response != null) {
					pageCmpsParser.parse(response, isRefresh, true, parseList);
					if (orcb != null) {
						orcb.setCacheKey(getCacheKey());
						orcb.onCache(pageCmpsParser);
					}
				}
			}
		});
	}
}
