/*
 * Wraps the DDHttp client so app code can call the API host with signed headers, a local response
 * cache and callbacks typed by their generic argument. The static block fixes host, key and secret
 * once by build mode. Preview mode leaves them null, and the getters then read DDConfig on each
 * call instead. Most request methods follow one path: hash url plus parameters into a cache key
 * and set it on the callback. If useCache is set, readCache delivers stored data first. When the
 * network is up, the request goes out with getRequestHeaders and a getRequestCallBack listener.
 * That listener checks the Response envelope, saves the result under the key and converts it to
 * the callback's type.
 */
package com.alsavo.baseui.rest;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.http.DDUrlBuilder;
import com.alsavo.base.http.v2.DDHttp;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.res.RequestCallBack.OnRequestListener;
import com.alsavo.base.http.v2.res.Response;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.base.utils.DDDecrypt;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDSafeUtil;
import com.alsavo.base.utils.DDSystemUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.R;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.utils.DDCacheUtils;
import com.alsavo.baseui.utils.DDOffLineCacheUtils;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.commons.dbbean.DDOffLineBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 网络请求方法封装
 */
public class DDRest {

	/**
	 * Base url ending in "/" that appendUrl puts in front of relative paths; it stays null in
	 * preview, where getHost builds the value on each call instead.
	 */
	protected static String API_HOST;
	/**
	 * Key and secret both feed the signatures in getRequestHeaders; like API_HOST they stay null
	 * in preview.
	 */
	private static String APP_KEY;
	private static String APP_SECRET;

	static {
		if (!DDUIApplication.isPreview()) {
			// Debug builds take the key from the DDConfig GUID and a fixed debug secret. Release
			// builds take the host path segment, the key and the secret from DDSafeUtil with the
			// application context. In both cases the host ends with the key's source value plus
			// "/".
			if (DDBuildConfig.DEBUG) {
				APP_KEY = DDConfig.getGUID();
				APP_SECRET = DDConstants.APP_SECRET_DEBUG;
				API_HOST = DDConfig.getV3ClientApi()
						+ APP_KEY + "/";
			} else {
				API_HOST = DDConfig.getV3ClientApi()
						+ DDSafeUtil.k(DDApplication.getApp()) + "/";
				APP_KEY = DDSafeUtil.k(DDApplication.getApp());
				APP_SECRET = DDSafeUtil.s(DDApplication.getApp());
			}
		}

	}

	/**
	 * Worked example: if getV3ClientApi returns "A" and the GUID is "G", the preview host is
	 * "AG/".
	 */
	public static String getHost() {
		if (DDUIApplication.isPreview()) {
			return DDConfig.getV3ClientApi() + DDConfig.getGUID() + "/";
		}
		return API_HOST;
	}

	public static String getAppKey() {
		if (DDUIApplication.isPreview()) {
			return DDConfig.getGUID();
		}
		return APP_KEY;
	}

	/**
	 * If preview has no appConfig or appInfo, this falls through to APP_SECRET, which the static
	 * block leaves null in preview.
	 */
	protected static String getAppSecret() {
		// 在preview里,用不到APP_SECRET值
		if (DDUIApplication.isPreview() && DDConfig.appConfig != null
				&& DDConfig.appConfig.appInfo != null) {
			return DDConfig.appConfig.appInfo.secret_key;
		}
		return APP_SECRET;
	}

	/**
	 * Returns "" rather than null so the X-CLIENT-ID header always gets a non-null value.
	 */
	private static String getClientId() {
		String clientId = DDConfig.getClientId();
		if (!TextUtils.isEmpty(clientId)) {
			return clientId;
		}
		return "";
	}

	/**
	 * 服务端返回的数据首层是JsonObject的情况
	 */
	public static <T> void GET(String url, ObjectRCB<T> rcb) {
		GET(url, null, rcb);
	}

	public static <T> void GET(String url, DDParamter paramter,
			ObjectRCB<T> rcb) {
		GET(url, paramter, false, null, rcb);
	}
	
	/**
	 * Hashes the unprefixed url with the parameters, so the key does not depend on the host and
	 * matches readCache(url, paramter). With useCache, cached data reaches rcb synchronously
	 * before any request. With no network and useCache set, no toast is shown; readCache reports
	 * -1 itself when nothing is stored. With no network and useCache off, rcb gets no callback at
	 * all.
	 */
	public static <T> void GET(String url, DDParamter paramter, boolean useCache, Object tag,
			ObjectRCB<T> rcb) {
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				// 是主线程才显示
				if (Looper.myLooper() == Looper.getMainLooper()) {
					DDToast.showToast(DDApplication.getApp().getString(
							R.string.alsavo_string_214));
				}
			}
		} else {
			// The listener also saves the result under cacheKey when useCache is false, so a later
			// cached call can read it.
			DDHttp.GET(appendUrl(url), getRequestHeaders(), paramter, tag,
					getRequestCallBack(cacheKey, rcb));
		}
	}
	
    /** 获取第三方的接口 **/
    public static <T> void getThird(String url, DDParamter paramter, boolean useCache, Object tag, final ObjectRCB<T> orcb) {
        // Unlike GET, the url is used as given, with no host prefix. Headers go only to the API
        // host. The reply is handed to orcb as T with no Response envelope check, and the whole
        // response.toString() is cached. The no-network toast here has no main-thread check.
        final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
        if (orcb != null) {
            orcb.setCacheKey(cacheKey);
        }
        if (useCache) {
            readCache(cacheKey, orcb);
        }
        if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
            if (!useCache) {
                DDToast.showToast(DDApplication.getApp().getString(
                        R.string.alsavo_string_214));
            }
        } else {
            // DDHttp delivers the reply already typed as T, so every reply that reaches onResponse
            // counts as success.
            DDHttp.GET(url, getRequestHeaders(url), paramter, tag, new OnRequestListener<T>() {
                @Override
                public void onResponse(T response) {
                    if (orcb != null) {
                        try {
                            if (!TextUtils.isEmpty(cacheKey)) {
                                // 将返回数据缓存到本地
                                DDCacheUtils.saveCache(DDApplication.getDb(),
                                        new DDCacheBean(cacheKey, response.toString()));
                            }
                            // An exception thrown while saving the cache or inside onSuccess
                            // becomes NetCode -3 with the exception message.
                            orcb.onSuccess(response);
                        } catch (Exception e) {
                            orcb.onError(new NetCode(-3, e
                                    .getMessage()));
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (orcb != null) {
                        orcb.onError(code);
                    }
                }
            });
        }
    }
    
    /** 获取第三方的接口 **/
    public static <T> void postThird(String url, JSONArray paramter, boolean useCache, Object tag, final ObjectRCB<T> orcb) {
        // Same flow as getThird, but it POSTs the JSONArray body and keys the cache on url plus
        // that array.
        final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
        if (orcb != null) {
            orcb.setCacheKey(cacheKey);
        }
        if (useCache) {
            readCache(cacheKey, orcb);
        }
        if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
            if (!useCache) {
                DDToast.showToast(DDApplication.getApp().getString(
                        R.string.alsavo_string_214));
            }
        } else {
            DDHttp.POST(url, getRequestHeaders(url), paramter, tag, new OnRequestListener<T>() {
                @Override
                public void onResponse(T response) {
                    if (orcb != null) {
                        try {
                            if (!TextUtils.isEmpty(cacheKey)) {
                                // 将返回数据缓存到本地
                                DDCacheUtils.saveCache(DDApplication.getDb(),
                                        new DDCacheBean(cacheKey, response.toString()));
                            }
                            orcb.onSuccess(response);
                        } catch (Exception e) {
                            orcb.onError(new NetCode(-3, e
                                    .getMessage()));
                        }
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (orcb != null) {
                        orcb.onError(code);
                    }
                }
            });
        }
    }

	public static <T> void postYouzan(String url, DDParamter paramter, final ObjectRCB<T> orcb){
        // No cache key, network check or tag here. The url is used as given, with headers only for
        // the API host. An exception thrown by onSuccess is reported as -3.
        DDHttp.POST(url, getRequestHeaders(url), paramter, new OnRequestListener<T>() {
            @Override
            public void onResponse(T response) {
                if (orcb != null) {
                    try {
                        orcb.onSuccess(response);
                    } catch (Exception e) {
                        orcb.onError(new NetCode(-3, e
                                .getMessage()));
                    }
                }
            }
            @Override
            public void onError(NetCode code) {
                if (orcb != null) {
                    orcb.onError(code);
                }
            }
        });
    }
	
	/**
	 * 服务端返回的数据首层是JsonArray的情况
	 */
	public static <T> void GET(String url, ArrayRCB<T> rcb) {
		GET(url, null, rcb);
	}

	public static <T> void GET(String url, DDParamter paramter,
			ArrayRCB<T> rcb) {
		GET(url, paramter, false, rcb);
	}

	public static <T> void GET(String url, DDParamter paramter,
			boolean useCache, ArrayRCB<T> rcb) {
		// Same flow as the object GET above, but no tag reaches DDHttp, and conversion yields an
		// ArrayList of T.
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				DDToast.showToast(DDApplication.getApp().getString(
						R.string.alsavo_string_214));
			}
		} else {
			DDHttp.GET(appendUrl(url), getRequestHeaders(), paramter,
					getRequestCallBack(cacheKey, rcb));
		}
	}

	/**
	 * 服务端返回的数据首层是JsonObject的情况
	 */
	public static <T> void POST(String url, ObjectRCB<T> rcb) {
		// The cast picks the DDParamter overload; a bare null would be ambiguous between the
		// DDParamter and JSONArray overloads.
		POST(url, (DDParamter) null, rcb);
	}

	public static <T> void POST(String url, DDParamter paramter,
			ObjectRCB<T> rcb) {
		// These uncached variants pass no cache key, so the reply is never stored and there is no
		// network pre-check or toast.
		DDHttp.POST(appendUrl(url), getRequestHeaders(), paramter,
				getRequestCallBack(rcb));
	}

	public static <T> void POST(String url, Object body, ObjectRCB<T> rcb) {
		DDHttp.POST(appendUrl(url), getRequestHeaders(), body,
				getRequestCallBack(rcb));
	}

	/**
	 * 提供给POST更新接口调用,该接口的URL不拼接API_HOST.
	 */
	public static <T> void POST_UPGRADE(String url, DDParamter paramter,
			ObjectRCB<T> rcb) {
		// Sends the full signed headers whatever host the url points to, unlike
		// getRequestHeaders(url).
		DDHttp.POST(url, getRequestHeaders(), paramter, getRequestCallBack(rcb));
	}

	public static <T> void POST(String url, JSONArray paramter,
			ObjectRCB<T> rcb) {
		POST(url, paramter, false, rcb);
	}

	public static <T> void POST(String url, JSONArray paramter,
			boolean useCache, ObjectRCB<T> rcb) {
		// An empty string goes on as the tag object that DDHttp receives.
		POST(url, paramter, useCache, rcb, "");
	}

	public static <T> void POST(String url, JSONArray paramter,
			boolean useCache, ObjectRCB<T> rcb, Object object) {
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				DDToast.showToast(DDApplication.getApp().getString(
						R.string.alsavo_string_214));
			}
		} else {
			// The extra object parameter is forwarded to DDHttp as the request tag.
			DDHttp.POST(appendUrl(url), getRequestHeaders(), paramter,object,
					getRequestCallBack(cacheKey, rcb));
		}
	}

	/**
	 * 服务端返回的数据首层是JsonArray的情况
	 */
	public static <T> void POST(String url, JSONArray paramter,
			ArrayRCB<T> rcb) {
		POST(url, paramter, false, rcb);
	}

	public static <T> void POST(String url, JSONArray paramter,
			boolean useCache, ArrayRCB<T> rcb) {
		// JSONArray body with an ArrayRCB; otherwise the same cached flow as the object POST
		// above.
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				DDToast.showToast(DDApplication.getApp().getString(
						R.string.alsavo_string_214));
			}
		} else {
			DDHttp.POST(appendUrl(url), getRequestHeaders(), paramter,
					getRequestCallBack(cacheKey, rcb));
		}
	}

	/**
	 * 服务端返回的数据首层是JsonObject的情况
	 */
	public static <T> void PUT(String url, ObjectRCB<T> rcb) {
		// A bare null resolves to the JSONArray overload, the most specific one, so this path
		// builds a cache key and does the network check, unlike PUT(url, body, rcb).
		PUT(url, null, rcb);
	}

	public static <T> void PUT(String url, Object body, ObjectRCB<T> rcb) {
		DDHttp.PUT(appendUrl(url), getRequestHeaders(), body,
				getRequestCallBack(rcb));
	}

	public static <T> void PUT(String url, JSONArray paramter,
			ObjectRCB<T> rcb) {
		PUT(url, paramter, false, rcb);
	}

	public static <T> void PUT(String url, JSONArray paramter,
			boolean useCache, ObjectRCB<T> rcb) {
		// Same cached flow as POST with a JSONArray, using the PUT method.
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				DDToast.showToast(DDApplication.getApp().getString(
						R.string.alsavo_string_214));
			}
		} else {
			DDHttp.PUT(appendUrl(url), getRequestHeaders(), paramter,
					getRequestCallBack(cacheKey, rcb));
		}
	}

	/**
	 * 服务端返回的数据首层是JsonArray的情况
	 */
	public static <T> void PUT(String url, JSONArray paramter,
			ArrayRCB<T> rcb) {
		PUT(url, paramter, false, rcb);
	}

	public static <T> void PUT(String url, JSONArray paramter,
			boolean useCache, ArrayRCB<T> rcb) {
		// Array-callback PUT; each reply is converted to an ArrayList of T.
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				DDToast.showToast(DDApplication.getApp().getString(
						R.string.alsavo_string_214));
			}
		} else {
			DDHttp.PUT(appendUrl(url), getRequestHeaders(), paramter,
					getRequestCallBack(cacheKey, rcb));
		}
	}

	/**
	 * 服务端返回的数据首层是JsonObject的情况
	 */
	public static <T> void PATCH(String url, ObjectRCB<T> rcb) {
		// Only one PATCH overload takes a parameter, so null goes to the DDParamter form, which is
		// uncached.
		PATCH(url, null, rcb);
	}

	public static <T> void PATCH(String url, DDParamter paramter,
			ObjectRCB<T> rcb) {
		DDHttp.PATCH(appendUrl(url), getRequestHeaders(), paramter,
				getRequestCallBack(rcb));
	}

	/**
	 * 服务端返回的数据首层是JsonObject的情况
	 */
	public static <T> void DELETE(String url, ObjectRCB<T> rcb) {
		// The cast picks the uncached DDParamter overload; without it, null would be ambiguous
		// with the JSONArray overload.
		DELETE(url, (DDParamter) null, rcb);
	}

	public static <T> void DELETE(String url, DDParamter paramter,
			ObjectRCB<T> rcb) {
		DDHttp.DELETE(appendUrl(url), getRequestHeaders(), paramter,
				getRequestCallBack(rcb));
	}

	public static <T> void DELETE(String url, JSONArray paramter,
			ObjectRCB<T> rcb) {
		DELETE(url, paramter, false, rcb);
	}

	public static <T> void DELETE(String url, JSONArray paramter,
			boolean useCache, ObjectRCB<T> rcb) {
		// Same cached flow as the other JSONArray methods, using DELETE.
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		if (rcb != null) {
			rcb.setCacheKey(cacheKey);
		}
		if (useCache) {
			readCache(cacheKey, rcb);
		}
		if (!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())) {
			if (!useCache) {
				DDToast.showToast(DDApplication.getApp().getString(
						R.string.alsavo_string_214));
			}
		} else {
			DDHttp.DELETE(appendUrl(url), getRequestHeaders(), paramter,
					getRequestCallBack(cacheKey, rcb));
		}
	}

	// ----------------------计算签名------------------------
	public static Map<String, String> getRequestHeaders() {
		Map<String, String> map = new HashMap<String, String>();
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setGroupingUsed(false);
		// Seconds with up to three fraction digits, trailing zeros dropped: 12345678 ms becomes
		// "12345.678" and 12345000 ms becomes "12345". Locale.US fixes the "." separator, and
		// disabling grouping keeps commas out.
		String timeStamp = format.format(System.currentTimeMillis() / 1000.0);
		String apiVersion = "1.0";
		map.put("X-API-KEY", getAppKey());
		map.put("X-API-TIMESTAMP", timeStamp);
		map.put("X-API-VERSION", apiVersion);

		// The app signature is the SHA1 of key&secret&version&timestamp. The same timeStamp string
		// goes into the header and into both signatures, so they all describe one instant.
		String str = getAppKey() + "&" + getAppSecret() + "&" + apiVersion
				+ "&" + timeStamp;

		map.put("X-DEVICE-ID", DDSystemUtils.getDeviceToken());
		map.put("X-API-SIGNATURE", DDDecrypt.SHA1(str));
		map.put("X-CLIENT-VERSION", String.valueOf(DDConfig.getAppVersionNumber()));
		map.put("X-CLIENT-ID", getClientId());

		// AUTHORIZATION is added only when salt, secret and member id are all non-empty. Its value
		// is "signature " plus the Base64 of memberId:SHA1(key&secret&salt&secret&timestamp).
		// NO_WRAP keeps line breaks out of the header value. X-MEMBER-ID is set on every logged-in
		// request, even when AUTHORIZATION is skipped.
		if (DDMemberManager.isLogin()) {
			String memberId = DDMemberManager.getMemberId();
			String secret = DDMemberManager.getSecret();
			String salt = DDMemberManager.getSalt();
			if (!TextUtils.isEmpty(salt) && !TextUtils.isEmpty(secret)
					&& !TextUtils.isEmpty(memberId)) {
				String apiSign = getAppKey() + "&" + getAppSecret() + "&"
						+ salt.trim() + "&" + secret.trim() + "&" + timeStamp;
				String signature = memberId.trim() + ":"
						+ DDDecrypt.SHA1(apiSign.getBytes());
				map.put("AUTHORIZATION", "signature "
						+ new String(Base64.encode(signature.getBytes(),
								Base64.NO_WRAP)));
			}
			map.put("X-MEMBER-ID", memberId);
		}
		return map;
	}

	/**
	 * The headers of getRequestHeaders() for a url on the API host; a url on another host gets none,
	 * so the app key, its signature and the member's authorization stay with the app's own server.
	 */
	private static Map<String, String> getRequestHeaders(String url) {
		return isApiHost(url) ? getRequestHeaders() : new HashMap<String, String>();
	}

	/** Whether the url is on the API host, the app's own server. */
	public static boolean isApiHost(String url) {
		return TextUtils.equals(DDUtil.getHost(url), DDUtil.getHost(getHost()));
	}

	public static String appendUrl(String url) {
		// DDUrlBuilder joins the current host with the given path, so callers pass relative paths
		// here.
		DDUrlBuilder urlBuilder = new DDUrlBuilder(getHost());
		urlBuilder.add(url);
		return urlBuilder.toString();
	}

	// --------------------------HTTP回调-----------------------
	public static <T> OnRequestListener<JSONObject> getRequestCallBack(
			final ObjectRCB<T> orcb) {
		// A null cache key means the reply is converted but never stored.
		return getRequestCallBack(null, orcb);
	}

	public static <T> OnRequestListener<JSONObject> getRequestCallBack(
			final String cacheKey, final ObjectRCB<T> orcb) {
		return new OnRequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (orcb != null) {
					// Response splits the reply into error_code, error_message and result. A
					// nonzero code goes to onError with the server's message, and nothing is
					// cached.
					Response res = new Response(response);
					if (res.error_code == 0) {
						T o;
						try {
							// The raw result is stored before conversion, so a result that fails
							// to parse is still cached; a later readCache then reports -4 for it.
							if (!TextUtils.isEmpty(cacheKey)) {
								// 将返回数据缓存到本地
								DDCacheUtils.saveCache(DDApplication.getDb(),
										new DDCacheBean(cacheKey, res.result));
							}
							// Reads T from the generic superclass of the callback's class, so
							// callers pass subclasses that fix T, e.g. new ObjectRCB<JSONObject>()
							// { ... }.
							Class<?> c = DDUtil.getSuperClassGenricType(orcb.getClass(), 0);

							if (TextUtils.equals(c.getName(),
									JSONObject.class.getName())) {
								// An empty result becomes an empty JSONObject only for JSONObject
								// callbacks; for a JSONArray, an empty string makes the
								// constructor throw, which leads to onError.
								o = TextUtils.isEmpty(res.result) ? (T) new JSONObject()
										: (T) new JSONObject(res.result);
							} else if (TextUtils.equals(c.getName(),
									JSONArray.class.getName())) {
								o = (T) new JSONArray(res.result);
							} else if(TextUtils.equals(c.getName(),
									String.class.getName())){
								o = (T) res.result;
							}else {
								// Any other type is parsed by Gson from the result string.
								o = (T) DDJsonUtils.getGson().fromJson(
										res.result, c);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// This onError is the listener's own method, which forwards to orcb;
							// the return keeps onSuccess from firing after a failure.
							onError(new NetCode(e));
							return;
						}
						orcb.onSuccess(o);
					} else {
						orcb.onError(new NetCode(res.error_code,res.error_message));
					}
				}

			}

			@Override
			public void onError(NetCode code) {
				if (orcb != null) {
					orcb.onError(code);
				}
			}
		};
	}

	public static <T> OnRequestListener<JSONObject> getRequestCallBack(
			final ArrayRCB<T> arcb) {

		return getRequestCallBack(null, arcb);
	}

	public static <T> OnRequestListener<JSONObject> getRequestCallBack(
			final String cacheKey, final ArrayRCB<T> arcb) {
		return new OnRequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (arcb != null) {
					Response res = new Response(response);
					if (res.error_code == 0) {
						// For a JSONObject element type, each array item is added as org.json
						// returns it. Otherwise Gson gets a hand-built ArrayList<c> type, since a
						// Class alone cannot carry the element type: c = Foo gives ArrayList<Foo>.
						ArrayList<T> list = new ArrayList<T>();
						try {
							Class<?> c = null;
							c = DDUtil.getSuperClassGenricType(arcb.getClass(), 0);
							// As in the object path, the result is cached before parsing, so
							// unparseable data is still stored.
							if (!TextUtils.isEmpty(cacheKey)) {
								// 将返回数据缓存到本地
								DDCacheUtils.saveCache(DDApplication.getDb(),
										new DDCacheBean(cacheKey, res.result));
							}

							if (TextUtils.equals(c.getName(),JSONObject.class.getName())) {
								JSONArray json = new JSONArray(res.result);
								for (int i = 0; i < json.length(); i++) {
									list.add((T) json.get(i));
								}
							} else {
								final Class<?> cs = c;
								ParameterizedType type = new ParameterizedType() {
									@Override
									public Type[] getActualTypeArguments() {
										return new Type[] { cs };
									}

									@Override
									public Type getOwnerType() {
										return null;
									}

									@Override
									public Type getRawType() {
										return ArrayList.class;
									}
								};
								list = DDJsonUtils.getGson().fromJson(res.result,type);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reports the failure straight to arcb, which has the same effect as
							// the object path's listener onError.
							arcb.onError(new NetCode(e));
							return;
						}
						arcb.onSuccess(list);
					} else {
						arcb.onError(new NetCode(res.error_code,res.error_message));
					}
				}

			}

			@Override
			public void onError(NetCode code) {
				if (arcb != null) {
					arcb.onError(code);
				}
			}
		};
	}

	// ----------------------------cache----------------------
	private static <T> void readCache(String cacheKey, ObjectRCB<T> rcb) {
		// Offline data from DDOffLineCacheUtils takes priority when its data is non-empty;
		// otherwise the regular cache is read. Parsing mirrors the live path. Empty cached data
		// produces no callback at all. A parse failure sends -4. When nothing is stored and the
		// network is down, -1 is sent.
		DDCacheBean bean = null;
		// 标识为下载后的保存离线数据
		DDOffLineBean offLineBean = DDOffLineCacheUtils.readCache(DDApplication.getDb(), cacheKey);
		if(offLineBean !=null && !TextUtils.isEmpty(offLineBean.getData())){
			bean = new DDCacheBean();
			bean.setData(offLineBean.getData());
		}else {
			bean = DDCacheUtils.readCache(DDApplication.getDb(), cacheKey);
		}


		if (rcb != null) {
			if (null != bean) {
				final String cachedata = bean.getData();
				if (!TextUtils.isEmpty(cachedata)) {
					try {
						Class<?> c = DDUtil.getSuperClassGenricType(rcb.getClass(), 0);
						T o;
						if (TextUtils.equals(c.getName(),JSONObject.class.getName())) {
							o = (T) new JSONObject(cachedata);
						} else if (TextUtils.equals(c.getName(),JSONArray.class.getName())) {
							o = (T) new JSONArray(cachedata);
						} else if(TextUtils.equals(c.getName(),String.class.getName())){
							o = (T) cachedata;
						}else {
							o = (T) DDJsonUtils.getGson().fromJson(cachedata, c);
						}
						// setCache runs before onCache, so the callback already holds the value
						// when onCache runs.
						rcb.setCache(o);
						rcb.onCache(o);
					} catch (Exception e) {
						e.printStackTrace();
						rcb.onError(new NetCode(-4,
								e.getMessage()));
					}
				}
			} else {
				if(!DDSystemUtils.isNetworkAvailable(DDApplication.getApp())){
					rcb.onError(new NetCode(-1,
							"无法访问网络,请打开网络连接"));
				}
			}
		}
	}

	/**
	 * Reads only the regular cache, not the offline store. A missing entry yields no callback even
	 * when offline, unlike the object version.
	 */
	private static <T> void readCache(String cacheKey, ArrayRCB<T> rcb) {
		DDCacheBean bean = DDCacheUtils.readCache(DDApplication.getDb(),
				cacheKey);
		if (rcb != null && bean != null) {
			String data = bean.getData();
			if (!TextUtils.isEmpty(data)) {
				try {
					Class<?> c = null;
					c = DDUtil.getSuperClassGenricType(rcb.getClass(), 0);
					ArrayList<T> o = new ArrayList<T>();
					if (TextUtils.equals(c.getName(),JSONObject.class.getName())) {
						JSONArray json = new JSONArray(data);
						for (int i = 0; i < json.length(); i++) {
							o.add((T) json.get(i));
						}
					} else {
						final Class<?> cs = c;
						ParameterizedType type = new ParameterizedType() {
							@Override
							public Type[] getActualTypeArguments() {
								return new Type[] { cs };
							}

							@Override
							public Type getOwnerType() {
								return null;
							}

							@Override
							public Type getRawType() {
								return ArrayList.class;
							}
						};
						o = DDJsonUtils.getGson().fromJson(data, type);
					}
					rcb.setCache(o);
					rcb.onCache(o);
				} catch (Exception e) {
					e.printStackTrace();
					rcb.onError(new NetCode(-4,
							e.getMessage()));
				}
			}
		}
	}

	/**
	 * Returns the raw stored string, or "" when nothing is stored. The key is computed the same
	 * way as the request methods, and only the regular cache is read.
	 */
	public static String readCache(String url) {
		return readCache(url, (DDParamter) null);
	}

	/**
	 * 读取缓存文件
	 */
	public static String readCache(String url, DDParamter paramter) {
		final String cacheKey = DDUtil.md5(DDHttp.getCacheUrl(url, paramter));
		DDCacheBean bean = DDCacheUtils.readCache(DDApplication.getDb(),
				cacheKey);
		if (null != bean) {
			return bean.getData();
		}
		return "";
	}

}
