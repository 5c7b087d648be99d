/*
 * Builds Retrofit service proxies on a new OkHttp client per call, using the static base URL and a
 * snapshot of the static headers taken when createApi runs. Later setter calls only affect
 * services created afterwards. Responses pass through the string converter and the RxJava2 call
 * adapter.
 */
package com.alsavo.manager.base.network;

import com.alsavo.network.StringConverterFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit services of the manager's modules. setBaseUrl and setHeaderMap are set just
 * before createApi; each service keeps the base URL and the headers it was created with.
 */
public class MgrRetrofitInstance {
    private static String baseUrl;
    private static Map<String, String> headerMap = new HashMap<>();

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setHeaderMap(Map<String, String> headers) {
        // A null map becomes an empty one, so the copy made in createApi always has a map to copy.
        headerMap = headers != null ? headers : new HashMap<String, String>();
    }

    public static <T> T createApi(Class<T> service) {
        // Changes made to the stored map after this point do not reach this service's requests.
        final Map<String, String> headers = new HashMap<>(headerMap);
        // Each call gets its own client with 20-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        for (Map.Entry<String, String> e : headers.entrySet()) {
                            // Entries with null values are skipped; builder.header replaces any
                            // header of the same name already on the request.
                            if (e.getValue() != null) {
                                builder.header(e.getKey(), e.getValue());
                            }
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        // Retrofit rejects a null base URL, so setBaseUrl must be called before createApi.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new StringConverterFactory())
                .build()
                .create(service);
    }
}
