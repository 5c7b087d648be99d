/*
 * Retrofit endpoints for preview: two GETs that take a full URL, a form-encoded subscribe POST
 * relative to the base URL, and a streamed download.
 */
package com.alsavo.manager.preview.context;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PreviewApiService {
    @GET
    Flowable<String> getConfig(@Url String url);
    @GET
    Flowable<String> getTplConfig(@Url String url);

    /**
     * Subscribes the push identity to the app's channel (its GUID).
     */
    @FormUrlEncoded
    @POST("rainbow/channel/subscribe")
    Flowable<String> rainbowSubscribe(@Field("identity") String identity, @Field("channel") String channel);

    @Streaming
    @GET 
    Call<ResponseBody> download(@Url String url);
}
