/*
 * Routes app URIs to handlers configured by JSON files under assets/uri. init loads each file into
 * the shared configs map, keyed by its host string, and seeds the list of in-app schemes; it must
 * run before any lookup, because with an empty map no URI resolves. The main openUri overload
 * sends foreign schemes to the system browser, rewrites http links into a web URI, then finds the
 * config whose key matches the longest path prefix. The matched entry either launches an Activity
 * or fragment module through disposeUi, or calls a context class reflectively; the other overloads
 * funnel into that one.
 */
package com.alsavo.dduri;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alsavo.base.log.DDLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.v3.factory.DDReflectHelper;
import com.alsavo.dduri.cache.DDUriCache;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.config.DDUriContent;
import com.alsavo.dduri.config.DDUriContextConfig;
import com.alsavo.dduri.util.DDUriFilterUtil;
import com.alsavo.dduri.util.DDUriParser;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDUriController {

	private static final String TAG = "DDUriController----->";

	// 默认asset下路径 uri/
	private static final String ASSETS_PATH_URI = "uri";
	
	private static final String DEFAULT_METHOD_NAME = "openUri";

	/**
	 * Request code given to startActivityForResult for each Activity that disposeUi launches.
	 */
	private static final int REQUEST_CODE = 1;
	
	private static final String ALSAVO_DEFAULT_CONTEXT = "com.alsavo.app.uri.DDCoreContext";

	private static final SimpleArrayMap<String, DDUriContextConfig> configs = new SimpleArrayMap<String, DDUriContextConfig>();
	// 应用内处理的uri scheme，其它scheme交给系统浏览器打开
	private static final List<String> exceptionUriSchemes = new ArrayList<String>();

	/**
	 * Runs only while configs is empty, so once a config has loaded, later calls do nothing; files
	 * that parse to null are skipped, a later file with the same host replaces an earlier one, and
	 * an IOException stops loading the remaining files.
	 */
	public static void init(Context context) {
		// 先解析所有ddcontext配置文件
		if (configs.isEmpty()) {
			exceptionUriSchemes.add("alsavo");
			exceptionUriSchemes.add("http");
			exceptionUriSchemes.add("https");
			AssetManager am = context.getAssets();
			String files[] = null;
			try {
				files = am.list(ASSETS_PATH_URI);
				for (String string : files) {
					DDUriContextConfig contextConfig = DDJsonUtils.parseBeanFromStream(context.getAssets().open(ASSETS_PATH_URI + "/" + string), DDUriContextConfig.class);
					if (contextConfig == null) {
						continue;
					}
					configs.put(contextConfig.getHost(), contextConfig);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a scheme that openUri keeps in the app instead of handing to the browser; matching is
	 * exact string equality against Uri.getScheme().
	 */
	public static void addExceptionUriSchemes(String scheme) {
		exceptionUriSchemes.add(scheme);
	}

	public static Fragment getFragmentByUri(Context context, Uri uri) {
		return getFragmentByUri(context, uri, null);
	}

	public static Fragment getFragmentByUri(Context context, Uri uri, Object object0) {
		DDContext mContext = new DDContext();
		mContext.mContext = context;
		return getFragmentByUri(mContext, uri, object0);
	}

	public static Fragment getFragmentByUri(Context context, Uri uri, Object object0, boolean isNotHaveActionbar) {
		DDContext mContext = new DDContext();
		mContext.mContext = context;
		return getFragmentByUri(mContext, uri, object0, isNotHaveActionbar);
	}

	/**
	 * 通过uri得到Fragment
	 * 
	 * @param context
	 * @param uri
	 * @param object0传递给ddcontext的object0对象，一般没有，可以直接为null
	 * @return Fragment
	 */
	public static Fragment getFragmentByUri(DDContext context, Uri uri, Object object0) {
		Fragment fragment = null;
		if (uri != null) {
			// The __is_fragment__=1 flag asks the target context for a Fragment instead of a
			// started screen; filterHttpUri copies it over when an http link is rewritten.
			Object object = openUri(context, uri.buildUpon().appendQueryParameter("__is_fragment__", "1")//
					.build(), object0);
			if (object != null && (object instanceof Fragment)) {
				fragment = (Fragment) object;
			}
		}
		// Null or non-Fragment results become a DDInvalidFragment, so callers never receive null.
		return fragment == null ? new DDInvalidFragment() : fragment;
	}

	public static Fragment getFragmentByUri(DDContext context, Uri uri, Object object0, boolean isNotHaveActionbar) {
		Fragment fragment = null;
		if (uri != null) {
			Object object = openUri(context, //
					uri.buildUpon().appendQueryParameter("__is_fragment__", "1").appendQueryParameter("isNotHaveActionbar", String.valueOf(isNotHaveActionbar)).build(), object0);
			if (object != null && (object instanceof Fragment)) {
				fragment = (Fragment) object;
			}
		}
		return fragment == null ? new DDInvalidFragment() : fragment;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 */
	public static Object openUri(Context context, Uri uri) {
		return openUri(context, uri, null, null);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 */
	public static Object openUri(DDContext context, Uri uri) {
		return openUri(context, uri, null, null);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 */
	public static Object openUri(Context context, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			return openUri(context, Uri.parse(uri), null, null);
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 */
	public static Object openUri(DDContext context, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			return openUri(context, Uri.parse(uri), null, null);
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param callback
	 */
	public static Object openUri(Context context, Uri uri, DDUriCallback callback) {
		return openUri(context, uri, callback, null);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param callback
	 */
	public static Object openUri(DDContext context, Uri uri, DDUriCallback callback) {
		return openUri(context, uri, callback, null);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param callback
	 */
	public static Object openUri(Context context, String uri, DDUriCallback callback) {
		if (!TextUtils.isEmpty(uri)) {
			return openUri(context, Uri.parse(uri), callback, null);
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param callback
	 */
	public static Object openUri(DDContext context, String uri, DDUriCallback callback) {
		if (!TextUtils.isEmpty(uri)) {
			return openUri(context, Uri.parse(uri), callback, null);
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param object0
	 */
	public static Object openUri(Context context, Uri uri, Object object0) {
		return openUri(context, uri, null, object0);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param object0
	 */
	public static Object openUri(DDContext context, Uri uri, Object object0) {
		return openUri(context, uri, null, object0);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param object0
	 */
	public static Object openUri(Context context, String uri, Object object0) {
		if (!TextUtils.isEmpty(uri)) {
			return openUri(context, Uri.parse(uri), null, object0);
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param object0
	 */
	public static Object openUri(DDContext context, String uri, Object object0) {
		if (!TextUtils.isEmpty(uri)) {
			return openUri(context, Uri.parse(uri), null, object0);
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param callback
	 * @param object0传递给ddcontext的object0对象，一般没有，可以直接为null
	 */
	public static Object openUri(Context context, Uri uri, DDUriCallback callback, Object object0) {
		// Wraps a plain Context in a new DDContext so every Context overload shares the DDContext
		// path.
		DDContext mContext = new DDContext();
		mContext.mContext = context;
		return openUri(mContext, uri, callback, object0);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uri
	 * @param callback
	 * @param object0传递给ddcontext的object0对象，一般没有，可以直接为null
	 */
	public static Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object object0) {
		if (uri == null) {
			return null;
		} else {
			if (TextUtils.isEmpty(uri.toString())) {
				return null;
			}
			DDLog.i("OPEN_URI", uri.toString());

			// A null scheme, or any scheme not in exceptionUriSchemes, is opened in the system
			// browser and yields null; http and https reach filterHttpUri only because init adds
			// them to this list.
			if (!DDUriController.exceptionUriSchemes.contains(uri.getScheme())) {
				DDUtil.jumpSysBrowser(context.mContext, uri.toString());
				return null;
			}

			// 过滤http链接到单页面
			uri = filterHttpUri(uri);

			// 解析scheme,主host，最后获得ddcontext对象
			String scheme = uri.getScheme();
			String hostName = uri.getHost();
			StringBuilder joinBuilder = new StringBuilder();
			DDUriContextConfig contextConfig = null;
			// 获得uri的路径长度
			List<String> paths = uri.getPathSegments();
			if (paths != null && paths.size() > 0) {
				int pathSize = paths.size();
				for (int i = pathSize; i >= 0; i--) {
					Uri.Builder mBuilder = new Uri.Builder();
					mBuilder.scheme(scheme);
					mBuilder.authority(hostName);
					for (int j = 0; j < i; j++) {
						mBuilder.appendPath(paths.get(j));
					}
					Uri contextUri = mBuilder.build();
					if ((contextConfig = getContextConfig(contextUri.toString())) != null) {
						for (int j = i; j < pathSize; j++) {
							joinBuilder.append(paths.get(j));
							joinBuilder.append("/");
						}
						break;
					}
				}
			} else {
				// Without a path, the scheme plus host is tried first, then a key built from the
				// scheme alone.
				if (!TextUtils.isEmpty(hostName)) {
					Uri.Builder mBuilder = new Uri.Builder();
					mBuilder.scheme(scheme);
					mBuilder.authority(hostName);
					contextConfig = getContextConfig(mBuilder.build().toString());
					// 无法找到同host的activity，那就找全局scheme下的activity
					if (contextConfig == null) {
						mBuilder = new Uri.Builder();
						mBuilder.scheme(scheme);
						contextConfig = getContextConfig(mBuilder.build().toString());
					}
				} else {
					// A URI with neither host nor path can only match the scheme-only key.
					Uri.Builder mBuilder = new Uri.Builder();
					mBuilder.scheme(scheme);
					contextConfig = getContextConfig(mBuilder.build().toString());
				}
			}
			String contentName = null;
			if (joinBuilder.length() > 0) {
				contentName = joinBuilder.deleteCharAt(joinBuilder.length() - 1).toString();
			} else {
				contentName = joinBuilder.toString();
			}
			if (contextConfig != null) {
				// A content entry for the tail uses its own filters and may name a UI class or an
				// action; without one, the config's filters apply and the whole URI goes to the
				// context's openUri.
				DDUriContent contextContent = DDUriParser.getContextContent(contextConfig, contentName);
				if (contextContent != null) {
					// Filters run before anything opens; a false result stops the request and
					// returns null.
					if (!DDUriFilterUtil.filtrate(context.mContext, contextConfig, contextContent.getFilters(), uri)) {// 执行过滤---返回true表示可以继续执行
						Log.e(TAG, "filtrate is false");
						return null;
					}
					String ui = DDUriParser.getUIFromNode(contextContent);
					DDLog.i("ui:" + ui);
					// With no UI class, the action runs reflectively on the config's context
					// class, with the query parsed into a params map.
					if (ui == null || TextUtils.isEmpty(ui)) {
						return invokeContextMethod(context, uri, DDUriParser.getParamsMap(uri), contextConfig.getContext(), contextContent.getActionName(), callback, object0);
					} else {
						// goToUi returns null even when it starts a screen.
						return goToUi(context.mContext, ui, uri);
					}
				} else {
					if (!DDUriFilterUtil.filtrate(context.mContext, contextConfig, contextConfig.getFilters(), uri)) {// 执行过滤----返回true表示可以继续执行
						Log.e(TAG, "filtrate is false");
						return null;
					}
					return invokeContextOpenUriMethod(context, uri, contextConfig.getContext(), callback, object0);
				}
			} else {
				// Unmatched URIs are only logged and yield null.
				Log.e(TAG, "config is null:" + "uri:" + uri.toString());
			}
		}
		return null;
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uriString 请求的uri字符串
	 * @param params：用于替换Uri中的{}参数化的字符
	 * @param callback
	 */
	public static Object openUri(Context context, String uriString, Map<String, String> params, DDUriCallback callback) {
		Uri uri = null;
		// Placeholders are filled only when params has entries; otherwise the string is parsed as
		// given.
		if (params != null && params.size() > 0) {
			uri = Uri.parse(parseUrlFromUrlString(uriString, params));
		} else {
			uri = Uri.parse(uriString);
		}
		return openUri(context, uri, callback);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uriString 请求的uri字符串
	 * @param params：用于替换Uri中的{}参数化的字符
	 * @param object0
	 */
	public static Object openUri(Context context, String uriString, Map<String, String> params, Object object0) {
		Uri uri = null;
		if (params != null && params.size() > 0) {
			uri = Uri.parse(parseUrlFromUrlString(uriString, params));
		} else {
			uri = Uri.parse(uriString);
		}
		return openUri(context, uri, object0);
	}

	/**
	 * 通过uri直接打开
	 * 
	 * @param context
	 * @param uriString 请求的uri字符串
	 * @param params：用于替换Uri中的{}参数化的字符
	 */
	public static Object openUri(Context context, String uriString, Map<String, String> params) {
		Uri uri = null;
		if (params != null && params.size() > 0) {
			uri = Uri.parse(parseUrlFromUrlString(uriString, params));
		} else {
			uri = Uri.parse(uriString);
		}
		return openUri(context, uri);
	}

	/**
	 * 通过预定义Uri和params生成新的Uri
	 * 
	 * @param uriString 预定义Uri
	 * @param params<去除{}后的参数名或者参数key,参数值>
	 * 
	 * @return
	 */
	public static String parseUrlFromUrlString(String uriString, Map<String, String> params) {
		String tempUrl = uriString;
		// Matches the percent-encoded form of {name}, so placeholders must appear as %7Bname%7D;
		// the lazy group stops at the first closing marker, and the captured name is trimmed.
		String sharp = "\\%7B(.+?)\\%7D";
		Pattern pattern = Pattern.compile(sharp);
		Matcher matcher = pattern.matcher(tempUrl);
		while (matcher.find()) {
			String match0 = matcher.group(0);
			String match1 = matcher.group(1).trim();
			String value = params.get(match1);
			// A missing or empty value removes the placeholder: %7Bid%7D with id=3 becomes 3, and
			// with no id it becomes the empty string.
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else {
				// A value that parses to a DDImage bean is replaced by that bean's toString, and
				// the raw value is restored if that string is empty.
				DDImage image = DDJsonUtils.parseBean(value, DDImage.class);
				if (image != null) {
					value = image.toString();
				}
				if (TextUtils.isEmpty(value)) {
					value = params.get(match1);
				}
			}
			// String.replace swaps every copy of this placeholder in the result; the matcher keeps
			// scanning the original string, so a repeated placeholder only repeats the same
			// replacement.
			tempUrl = tempUrl.replace(match0, value);
		}
		return tempUrl;
	}

	
	
	/**
	 * Opens the configured UI class: an Activity subclass is started for result with the query
	 * parameters as extras, a Fragment subclass is hosted through goToFragment, and any other
	 * class does nothing; the return is always null, and a missing class is only logged.
	 */
	public static Object disposeUi(final Context context, String className, Uri uri) {
		try {
			Class clz = DDUriCache.getContextClass(className);
			Bundle mBundle = new Bundle();
			// Query parameters go into the Bundle: a key with one value as a decoded String, a
			// repeated key as a String[] of its values.
			if (!TextUtils.isEmpty(uri.getQuery())) {
				for (String key : uri.getQueryParameterNames()) {
					List<String> queryParameters = uri.getQueryParameters(key);
					Object value = queryParameters.toArray(new String[queryParameters.size()]);
					// For ?tag=a&tag=b&id=3 this stores tag as String[]{a, b} and id as the String
					// 3.
					if (((String[]) value).length <= 1) {
						value = uri.getQueryParameter(key);
					}
					mBundle.putSerializable(key, (Serializable) value);
				}
			}
			if (Activity.class.isAssignableFrom(clz)) {
				Intent intent = new Intent();
				// The context must be an Activity on this branch, since it is cast to start the
				// screen for result.
				intent.setClassName(context, className);
				intent.putExtras(mBundle);
				((Activity) context).startActivityForResult(intent, REQUEST_CODE);
			} else if (Fragment.class.isAssignableFrom(clz)) {
				// Fragments receive the params map from DDUriParser, not the Bundle built above.
				goToFragment(context, uri, className);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 启动模块
	 * 
	 * @param context
	 * @param uri
	 * @param fragmentClassName
	 */
	public static void goToFragment(final Context context, Uri uri, String fragmentClassName) {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(fragmentClassName)) {
			// The host activity is told which fragment class to create and receives the parsed
			// params, which must be a Serializable map for the cast to succeed.
			intent.putExtra("module_fragment_path", fragmentClassName);
			intent.putExtra("params", (Serializable) DDUriParser.getParamsMap(uri));
			intent.setClassName(context, "com.alsavo.baseui.activity.DDModuleActivity");
			context.startActivity(intent);
		} else {
			Log.e(TAG, "Fragment path is null ");
		}
	}

	/**
	 * 启动uri对应配置的ui(activity或者fragment模块页)
	 * 
	 * @param context
	 * @param uiName
	 * @param uri
	 */
	public static Object goToUi(final Context context, String uiName, Uri uri) {
		return disposeUi(context, uiName, uri);
	}

	/**
	 * 调用该module里面的openUri方法
	 * 
	 * @param context
	 * @param uri
	 * @param className
	 * @param callback
	 */
	public static Object invokeContextOpenUriMethod(DDContext context, Uri uri, String className, DDUriCallback callback, Object object0) {
		// Gets a context instance through DDUriCache, casts it to DDUriContext and returns
		// whatever its openUri gives; class or instantiation failures are logged and yield null.
		if (!TextUtils.isEmpty(className)) {
			// 反射调用该上下文的方法
			Class<?> clz;
			try {
				clz = DDUriCache.getContextClass(className);
				DDUriContext instance = (DDUriContext) DDUriCache.getObject(clz);
				Object result = instance.openUri(context, uri, callback, object0);
				return result;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "className is null");
		}
		return null;
	}

	/**
	 * 反射调用context的方法
	 * 
	 * @param context
	 * @param uri
	 * @param params 参数Map
	 * @param classPath
	 * @param methodName
	 * @param callback
	 */
	public static Object invokeContextMethod(DDContext context, Uri uri, Map<String, Object> params, String classPath, String methodName, DDUriCallback callback, Object object0) {
		if (!TextUtils.isEmpty(classPath)) {
			// 反射调用该上下文的方法
			Class<?> clz;
			try {
				clz = DDUriCache.getContextClass(classPath);
				Object instance = DDUriCache.getObject(clz);
				// Lookup order: an action method called with the Uri, then one called with the
				// params map, and, if neither exists, the context's own openUri.
				Method method = DDUriCache.getContextUriMethod(clz, methodName);
				if (method != null) {
					Object result = method.invoke(instance, context, uri, callback, object0);
					return result;
				} else {
					method = DDUriCache.getContextUriParamsMethod(clz, methodName);
					if (method != null) {
						Object result = method.invoke(instance, context, params, callback, object0);
						return result;
					}
				}
				// Reached only when neither action method was found for methodName.
				Object res = invokeContextOpenUriMethod(context, uri, classPath, callback, object0);
				return res;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "classPath is null");
		}
		return null;
	}

	/**
	 * 根据host获得对应的context配置
	 * 
	 * @param host
	 * @return
	 */
	public static DDUriContextConfig getDDContextConfigByHost(String host) {
		// Same lookup as getContextConfig: the exact key's config, or null when the key is absent
		// or init has loaded nothing.
		if (configs != null && !configs.isEmpty()) {
			if (configs.containsKey(host)) {
				return configs.get(host);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 根据host获得对应的context配置
	 * 
	 * @param host
	 * @return
	 */
	public static DDUriContextConfig getContextConfig(String host) {
		if (configs != null && !configs.isEmpty()) {
			if (configs.containsKey(host)) {
				return configs.get(host);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * invokeContextSinglePageMethod:反射调用该上下文的单页面方法---即是否全屏
	 * 
	 * @param context
	 * @param uri
	 * @param classPath
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static boolean invokeContextSinglePageMethod(Context context, Uri uri, String classPath) {
		// Calls isSinglePage(Context, Uri) on the context class reflectively; a missing method,
		// any reflection failure or a non-Boolean result leaves the answer false.
		boolean isSinglePage = false;
		if (TextUtils.isEmpty(classPath)) {
			return isSinglePage;
		}
		try {
			Class<?> clz = DDUriCache.getContextClass(classPath);
			Class[] paramy = new Class[] { Context.class, Uri.class };
			DDUriContext instance = (DDUriContext) DDUriCache.getObject(clz);
			Method method = DDReflectHelper.getMethod(clz, "isSinglePage", paramy);
			Object result = DDReflectHelper.invoke(instance, method, context, uri);
			if (null != result && result instanceof Boolean) {
				isSinglePage = (Boolean) result;
			}
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
			// 反射失败时按非单页面处理
		}
		return isSinglePage;
	}

	/**
	 * isSinglePage:判断uri对应的activity是否是单页面（全屏）
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean isSinglePage(Context context, String uri) {
		if (!TextUtils.isEmpty(uri)) {
			return isSinglePage(context, Uri.parse(uri));
		}
		return false;
	}

	/**
	 * isSinglePage:判断uri对应的activity是否是单页面（全屏）---alsavo://user
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean isSinglePage(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		if (uri.toString().startsWith("alsavo://" + "user")) {
			return true;// 直接返回true
		}
		String singlepage = uri.getQueryParameter("singlepage");
		if (null != singlepage && TextUtils.equals("1", singlepage)) {
			return true;
		}

		String host = uri.getScheme() + "://" + uri.getHost();
		String ui = uri.getPath().replace("/", "");
		Map<String, Object> params = DDUriParser.getParamsMap(uri);

		DDUriContextConfig config = DDUriController.getDDContextConfigByHost(host);// 首先按host查找
		if (config == null) {
			Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(ui);
			config = DDUriController.getDDContextConfigByHost(builder.build().toString());// 再按host和ui查找
		}
		// The matched config's context class decides; an unmatched URI is not single-page.
		if (config != null) {
			// 已注册配置唯一标识
			return DDUriController.invokeContextSinglePageMethod(context, uri, config.getContext());// 反射
		}
		return false;
	}

	/**
	 * filterHttpUri:将http链接转换为dingdone://web单页面uri
	 * 
	 * @param uri
	 * @return
	 */
	private static Uri filterHttpUri(Uri uri) {
		if (uri != null) {
			if (DDUtil.isHttpUrl(uri.toString())) {
				if (TextUtils.isEmpty(uri.getQuery())) {
					Uri.Builder builder = new Uri.Builder();
					builder.scheme("alsavo").authority("web").appendQueryParameter("url", uri.toString()).appendQueryParameter("new_window", "0");
					uri = builder.build();
				} else {
					String isFragment = uri.getQueryParameter("__is_fragment__");
					String moduleId = uri.getQueryParameter("module_id");
					Uri.Builder builder = new Uri.Builder();
					builder.scheme("alsavo").authority("web").appendQueryParameter("url", uri.toString()).appendQueryParameter("new_window", "0");
					if (!TextUtils.isEmpty(isFragment)) {
						builder.appendQueryParameter("__is_fragment__", isFragment);
					}
					if (!TextUtils.isEmpty(moduleId)) {
						builder.appendQueryParameter("module_id", moduleId);
					}
					uri = builder.build();
				}
			}
		}
		return uri;
	}

	/**
	 * 根据class得到context对象
	 * 
	 * @param clz
	 * @return
	 */
	public static Object getContext(Class clz) {
		// Returns the DDUriCache instance for the class, or null for a null class or a failed
		// instantiation.
		if (clz == null) {
			return null;
		}
		Object context = null;
		try {
			context = DDUriCache.getObject(clz);
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		return context;
	}
}
