/*
 * Builds the IMApiService lazily, once, and returns that same instance to every caller. Because
 * get is synchronized, concurrent first calls build it only once. The client adds headers on each
 * request, so header values that change later still reach every call. The base URL, by contrast,
 * is read only at build time.
 */
package com.alsavo.baseui.rest;

import com.alsavo.network.StringConverterFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared IMApiService on the client API host (DDRest's); every request is signed afresh with
 * DDRest's headers.
 */
public class IMApiHolder {
    private static IMApiService sService;

    public static synchronized IMApiService get() {
        if (sService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // Skips headers whose value is null. header() replaces any header of the same
                    // name already on the request.
                    for (Map.Entry<String, String> e : DDRest.getRequestHeaders().entrySet()) {
                        if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
                    }
                    return chain.proceed(builder.build());
                }
            }).build();
            // The string converter is added before Gson. Retrofit tries converters in the order
            // they were added, so Flowable<String> results arrive as raw text.
            sService = new Retrofit.Builder().baseUrl(DDRest.getHost()).client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(IMApiService.class);
        }
        return sService;
    }
}
