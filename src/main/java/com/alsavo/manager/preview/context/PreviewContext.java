/*
 * Entry point of the preview module: as a URI context it handles open, page-list and view-config
 * requests, and as a module context it starts and stops push. Each of those three request handlers
 * first hands a new PreviewConfigFactory to DDConfigController so later config lookups read
 * preview data. Connection values (client API, rainbow host, admin API, token, GUID, app client
 * id, host plat key) are static fields loaded lazily from BaseDataSharedPreference, kept until
 * finishPreview clears them together with PreviewApiHolder. initModules wires the config factory,
 * share menu, module controller, component loader and Retrofit client, then fetches the previewed
 * app's info.
 */
package com.alsavo.manager.preview.context;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alsavo.base.DDBuildConfig;
import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.DDHttp;
import com.alsavo.base.http.data.ObjectRCB;
import com.alsavo.base.log.MLog;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.container.DDComponentLoader;
import com.alsavo.baseui.dataloader.DDAlsavoComponentLoader;
import com.alsavo.baseui.dataloader.IComponentLoader;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.commons.bean.DDInfoBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDGlobalContext;
import com.alsavo.baseui.share.DDPlantUtils;
import com.alsavo.baseui.share.DDShareGridMenuView;
import com.alsavo.commons.v3.factory.DDConfigController;
import com.alsavo.commons.v3.factory.DDConfigFactory;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.manager.base.util.BaseDataSharedPreference;
import com.alsavo.manager.preview.PreviewHomeActivity;
import com.alsavo.manager.preview.common.ILoadFinish;
import com.alsavo.manager.preview.utils.PreviewConfigReader;
import com.alsavo.manager.preview.utils.PreviewConfigUtil;
import com.alsavo.manager.preview.utils.PreviewInitUtil;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.base.DDModuleController;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.network.StringConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PreviewContext extends DDModuleContext implements DDUriContext {
    public static final String PREVIEW_MODE_URL = "http://marketing.example/marketing/kn4p7g3z5q05.html";
    /**
     * Built once when the class loads, from the API host system property or the fallback host;
     * changing the property later does not change it.
     */
    public static final String TEMPLATE_URL = System.getProperty(DDConstants.API_HOST_PROPERTY, "http://api.preview.example/") + "api/v3/template-preview/";//模板预览uri
    /**
     * Bound to the main looper so initModules can run DDModuleController.init on the main thread
     * whatever thread calls it.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static String clientApi;
    private static String rainbowHost;
    private static String adminApi;
    private static String userSession;
    private static String currentGUID;
    private static String appClientId;
    private static String hostPlat;
    /**
     * Static Context set by openUri; initGlobalConfig hands it to DDGlobalContext, so calling that
     * before any openUri passes null.
     */
    private static Context mContext;


    /**
     * Installs the preview config factory and stores the caller's Context, then shows a toast when
     * offline or starts PreviewHomeActivity when online; it returns null in both cases.
     */
    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object extras) {
        initConfigFactory();
        this.mContext = context.mContext;
        if (!DDUtil.isConnected()) {
            DDToast.showToast(context.mContext, "网络连接失败");
        } else {
            Intent intent = new Intent(context.mContext, PreviewHomeActivity.class);
            context.mContext.startActivity(intent);
        }

        return null;
    }

    public static void initGlobalConfig() {
        DDGlobalContext.get().init(mContext);
    }

    /**
     * 加载页面列表，并按 model_slug 过滤
     */
    public void loadpages(DDContext context, final Map<String, Object> param, final DDUriCallback callback, Object extras) {
        initConfigFactory();
        Object modelObj = null;
        if (param != null) {
            modelObj = param.get("model_slug");
        }
        // A missing model_slug becomes "", so filterPages keeps only modules whose model is also
        // ""; a null param also sends a null guid.
        final String modelSlug = modelObj != null ? modelObj.toString() : "";
        // On success the callback gets the filtered map. On failure (also with no guid) it gets the
        // raw result wrapped in a DDException.
        PreviewConfigUtil.getProgramPages(param != null ? (String) param.get("guid") : null, new ILoadFinish() {
            @Override
            public void onLoadFinish(boolean state, String result) {
                if (callback != null) {
                    if (state) {
                        callback.success(filterPages(modelSlug, result));
                    } else {
                        callback.error(new DDException(result));
                    }
                }
            }
        });
    }

    /**
     * With a null param nothing is loaded and the callback is never called; otherwise page_id goes
     * in as a one-element list, and success is reported with null as its data.
     */
    public void loadviewcfg(DDContext context, final Map<String, Object> param, final DDUriCallback callback, Object extras) {
        initConfigFactory();
        if (param != null) {
            String pages_id = (String) param.get("page_id");
            List<String> pages = new ArrayList<String>(1);
            pages.add(pages_id);
            PreviewConfigUtil.getViewsConfig(pages, new ILoadFinish() {
                @Override
                public void onLoadFinish(boolean state, String result) {
                    if (callback != null) {
                        if (state) {
                            callback.success(null);
                        } else {
                            callback.error(new DDException(result));
                        }
                    }
                }
            });
        }

    }

    /**
     * Turns the page JSON into a map from section name to that section's pages whose model equals
     * model_slug. The input is an object of sections keyed by id, each with a name and a pages
     * object keyed by page id. Example:
     * {"s1":{"name":"Home","pages":{"p1":{"model":"goods"},"p2":{"model":"news"}}}} with
     * model_slug "goods" gives {"Home":[p1]}. Sections with an empty name, or with pages "", "[]"
     * or "()", are left out; a section whose pages all differ in model still gets an empty list.
     */
    private HashMap<String, List<DDModuleConfig>> filterPages(String model_slug, String data) {
        HashMap<String, List<DDModuleConfig>> datas = new HashMap<String, List<DDModuleConfig>>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String section_id = iterator.next();
                JSONObject section_json = json.getJSONObject(section_id);
                String key = section_json.getString("name");
                if (!TextUtils.isEmpty(key)) {
                    String pages = section_json.getString("pages");
                    // getString gives the raw text of the pages value, so an empty array arrives
                    // as "[]"; only an object can be walked below, and any other value makes
                    // getJSONObject throw.
                    if (!TextUtils.isEmpty(pages) && !TextUtils.equals("[]", pages) && !TextUtils.equals("()", pages)) {
                        JSONObject page_obj = section_json.getJSONObject("pages");
                        List<DDModuleConfig> configs = new ArrayList<DDModuleConfig>();
                        Iterator<String> page_keys = page_obj.keys();
                        while (page_keys.hasNext()) {
                            String page_id = page_keys.next();
                            String module_json = page_obj.getString(page_id);
                            DDModuleConfig module = DDJsonUtils.parseBean(module_json, DDModuleConfig.class);
                            // Every parsed page goes through updatePageConfig, including pages the
                            // model filter then drops.
                            PreviewConfigUtil.updatePageConfig(module);
                            if (module != null && TextUtils.equals(module.model, model_slug)) {
                                configs.add(module);
                            }
                        }
                        datas.put(key, configs);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Each cached getter follows the same pattern: it returns the field when non-empty, otherwise
     * re-reads BaseDataSharedPreference and stores the result, so an empty stored value is read
     * again on every call.
     */
    public static String getClientApi() {
        if (!TextUtils.isEmpty(clientApi)) {
            return clientApi;
        }
        clientApi = BaseDataSharedPreference.getSp().getClientApi();
        return clientApi;
    }

    public static String getRainbowHost() {
        if (!TextUtils.isEmpty(rainbowHost)) {
            return rainbowHost;
        }
        rainbowHost = BaseDataSharedPreference.getSp().getRainbowHost();
        return rainbowHost;
    }

    public static String getAdminApi() {
        if (!TextUtils.isEmpty(adminApi)) {
            return adminApi;
        }
        adminApi = BaseDataSharedPreference.getSp().getAdminApi();
        return adminApi;
    }

    public static String getToken() {
        if (!TextUtils.isEmpty(userSession)) {
            return userSession;
        }
        userSession = BaseDataSharedPreference.getSp().getToken();
        return userSession;
    }

    public static String getGUID() {
        if (!TextUtils.isEmpty(currentGUID)) {
            return currentGUID;
        }
        currentGUID = BaseDataSharedPreference.getSp().getCurrentGuid();
        return currentGUID;
    }

    public static String getAppClientId() {
        if (!TextUtils.isEmpty(appClientId)) {
            return appClientId;
        }
        appClientId = BaseDataSharedPreference.getSp().getAppClientId();
        return appClientId;
    }

    public static String getHostPlat() {
        if (!TextUtils.isEmpty(hostPlat)) {
            return hostPlat;
        }
        hostPlat = BaseDataSharedPreference.getSp().getHostPlatKey();
        return hostPlat;
    }

    public static String getDeiceId() {
        TelephonyManager tm = (TelephonyManager) DDApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Produces text of the form "android <model> <release>", with Build.MODEL and the release
     * string filled in.
     */
    public static String getMobileInfo() {
        return "android" + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Builds a new PreviewConfigFactory on each call, passes it to DDConfigController.init and
     * returns it for initModules.
     */
    private static DDConfigFactory initConfigFactory() {
        PreviewConfigFactory factory = new PreviewConfigFactory();
        DDConfigController.init(factory);
        return factory;
    }

    public static void initModules() {
        initModules(initConfigFactory(), new DDAlsavoComponentLoader());
    }

    /**
     * DDModuleController.init is posted to the main thread, so it runs after this method returns
     * even when called on the main thread; the config, share, loader, network and app-info steps
     * run right away, in order.
     */
    public static void initModules(DDConfigFactory factory, IComponentLoader loader) {
        DDConfigController.init(factory);
        // the share menu registers the previewed app's platforms from these maps
        DDShareGridMenuView.setPlatMap(DDPlantUtils.getPlatMap(), DDPlantUtils.getAppInfoMap());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                DDModuleController.init(DDApplication.getApp());
            }
        });
        DDComponentLoader.initLoader(loader);
        initNetwork();
        // the previewed app's info (whether phone register is open...), which the app keeps from its update check; a
        // preview runs no update check
        DDHttp.GET(DDConstants.API_HOST + "app/getappinfo?clientType=" + DDConfig.getClientType(),
                new ObjectRCB<DDInfoBean>() {
                    @Override
                    public void onSuccess(DDInfoBean bean) {
                        // The bean is saved under "getappinfo" only on success; a failed request
                        // leaves any earlier saved value in place.
                        DDSettingSharePreference.getSp().saveObject("getappinfo", bean);
                    }
                });
    }

    /**
     * Clears the config resources, every cached connection value and the API service, so the next
     * preview reloads them from BaseDataSharedPreference and PreviewApiHolder builds a new
     * service.
     */
    public static void finishPreview() {
        PreviewConfigReader.clearCfgResource();
        clientApi = null;
        rainbowHost = null;
        adminApi = null;
        currentGUID = null;
        appClientId = null;
        userSession = null;
        hostPlat = null;
        PreviewApiHolder.reset();
    }

    /**
     * Configures RetrofitInstance with body logging in debug builds only, a header interceptor, a
     * cache interceptor, a 20 MiB disk cache in the okhttp folder of the app cache directory,
     * retry on connection failure, and 15 s connect and 20 s read and write timeouts.
     * StringConverterFactory is listed before the Gson converter, so Retrofit asks it first.
     */
    private static void initNetwork() {
        RetrofitInstance.init(new RetrofitInstance.initCallback() {
            @Override
            public RetrofitInstance.Options getInitOptions() {
                HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
                logger.setLevel(DDBuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY
                        : HttpLoggingInterceptor.Level.NONE);
                Interceptor headerInterceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // headers(...) replaces the request's whole header set with DDRest's map,
                        // so any header the call set itself is dropped.
                        Map<String, String> headers = DDRest.getRequestHeaders();
                        return chain.proceed(chain.request().newBuilder()
                                .headers(Headers.of(headers)).build());
                    }
                };

                // As a network interceptor it rewrites each network response's Cache-Control
                // before caching: online, max-age=10 lets the cache serve it for 10 seconds;
                // offline, only-if-cached with max-stale accepts stale entries for up to 28 days.
                Interceptor cacheInterceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // re-write response header to force use cache
                        if (DDUtil.isConnected()) {
                            int maxAge = 10;// read from cache for 10 second
                            return response.newBuilder()
                                    .header("Cache-Control", "public, max-age=" + maxAge)
                                    .removeHeader("Pragma").build();
                        } else {
                            // 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
                            int maxStale = 60 * 60 * 24 * 28;
                            return response
                                    .newBuilder()
                                    .header("Cache-Control",
                                            "public, only-if-cached, max-stale=" + maxStale)
                                    .removeHeader("Pragma").build();
                        }
                    }
                };

                File httpCacheDirectory = new File(DDStorageUtils.getCacheDirectory(DDApplication.getApp()).getAbsolutePath(), "okhttp");
                // 20 * 1024 * 1024 = 20,971,520 bytes.
                int cacheSize = 20 * 1024 * 1024;// 20 MiB
                Cache cache = new Cache(httpCacheDirectory, cacheSize);
                return new RetrofitInstance.Options()
                        .baseUrl(DDRest.getHost())
                        .OKHttpClient(new OkHttpClient.Builder()
                                .addInterceptor(logger)
                                .addInterceptor(headerInterceptor)
                                .addNetworkInterceptor(cacheInterceptor)
                                .cache(cache)
                                .retryOnConnectionFailure(true)
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS)
                                .writeTimeout(20, TimeUnit.SECONDS)
                                .build())
                        .callAdapterFactories(RxJava2CallAdapterFactory.create())
                        .converterFactories(new StringConverterFactory(), GsonConverterFactory.create(com.alsavo.commons.v3.utils.DDJsonUtils.getGson()));
            }
        });
    }

    /**
     * Returns the installed package's versionCode as text, such as "42", or "" if the package
     * lookup throws.
     */
    public static String getAppVersionCode() {
            String packageName = DDApplication.getAppPackageName();
            try {
                PackageInfo packageInfo = DDApplication.getApp().getPackageManager().getPackageInfo(packageName, 0);
                return Integer.toString(packageInfo.versionCode);
            } catch (Exception e) {
                return "";
            }
    }

    /**
     * Module start hook: starts the preview push service through PreviewInitUtil.
     */
    @Override
    public void init(com.alsavo.module.sdk.context.DDContext context) {
        MLog.log("PreviewContext module init");
        PreviewInitUtil.initPush();
    }

    /**
     * Module terminate hook: stops the push service that init started.
     */
    @Override
    public void onAppTerminate(com.alsavo.module.sdk.context.DDContext context) {
        MLog.log("PreviewContext module onAppTerminate");
        PreviewInitUtil.stopPushService();
    }
}
