/*
 * Creates a new Retrofit service on each createApi call from three inputs: the Options returned by
 * the init callback, a base url override and a header map. The base url is chosen as override,
 * then the options' url, then DDConstants.API_HOST, and a slash is appended if it is missing.
 * Headers are copied into an interceptor when the service is built. If the options give no call
 * adapter or converter factories, the RxJava2 adapter and StringConverterFactory are used instead.
 */
package com.alsavo.network;

import android.text.TextUtils;

import com.alsavo.commons.constants.DDConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services of the framework. The options (base url, client, factories) come
 * from the callback given to init and are read at each createApi; setBaseUrl and setHeaderMap
 * override them. Without any base url the API host (DDConstants.API_HOST) is used.
 */
public class RetrofitInstance {

    /**
     * Asked for fresh Options on every createApi, so a callback can return different settings from
     * one call to the next.
     */
    public interface initCallback {
        Options getInitOptions();
    }

    public static class Options {
        String baseUrl;
        OkHttpClient client;
        List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        List<Converter.Factory> converterFactories = new ArrayList<>();

        public Options baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Options OKHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * Appends to the list, so two calls add both sets of factories; nothing is removed.
         */
        public Options callAdapterFactories(CallAdapter.Factory... factories) {
            callAdapterFactories.addAll(Arrays.asList(factories));
            return this;
        }

        public Options converterFactories(Converter.Factory... factories) {
            converterFactories.addAll(Arrays.asList(factories));
            return this;
        }
    }

    /**
     * Stays null until init is called; createApi then falls back to default Options.
     */
    private static initCallback sCallback;
    private static String sBaseUrl;
    private static Map<String, String> sHeaders = new HashMap<>();

    public static void init(initCallback callback) {
        sCallback = callback;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static void setHeaderMap(Map<String, String> headers) {
        // The map is copied, so later changes to the caller's map have no effect; null clears all
        // headers.
        sHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
    }

    public static <T> T createApi(Class<T> service) {
        // A callback returning null is treated the same as having no callback.
        Options options = sCallback != null ? sCallback.getInitOptions() : null;
        if (options == null) {
            options = new Options();
        }
        String baseUrl = !TextUtils.isEmpty(sBaseUrl) ? sBaseUrl : options.baseUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DDConstants.API_HOST;
        }
        // Retrofit rejects a base url whose path does not end in "/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // newBuilder keeps the given client's settings and interceptors; the header interceptor is
        // added on top of them.
        OkHttpClient.Builder clientBuilder = options.client != null ? options.client.newBuilder() : new OkHttpClient.Builder();
        // A snapshot taken here: calling setHeaderMap later does not change services that were
        // already created.
        final Map<String, String> headers = new HashMap<>(sHeaders);
        if (!headers.isEmpty()) {
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        // Entries with a null key or null value are skipped.
                        if (e.getKey() != null && e.getValue() != null) {
                            // header replaces any value the request already has under the same
                            // name.
                            builder.header(e.getKey(), e.getValue());
                        }
                    }
                    return chain.proceed(builder.build());
                }
            });
        }
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(clientBuilder.build());
        // The RxJava2 adapter is added only when no adapter factory was supplied; if any are
        // given, only those are used.
        if (options.callAdapterFactories.isEmpty()) {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        for (CallAdapter.Factory factory : options.callAdapterFactories) {
            builder.addCallAdapterFactory(factory);
        }
        // Likewise, StringConverterFactory is the fallback only when the options list no
        // converters.
        if (options.converterFactories.isEmpty()) {
            builder.addConverterFactory(new StringConverterFactory());
        }
        for (Converter.Factory factory : options.converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder.build().create(service);
    }
}
