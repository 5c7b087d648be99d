/*
 * Declares the publish module's Retrofit endpoints for model and node listings, content listing
 * and detail, search, publishing, status updates and image upload. Every method but uploadImages
 * returns the raw response body as a Flowable<String> for the caller to parse. Paths are relative
 * to the base URL that PublishApiHolder sets.
 */
package com.alsavo.manager.publish.context;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PublishApiService {

    //模型列表
    @GET("helper/models")
    Flowable<String> loadModelList(
        @Query("sessionid") String mSessionId);

    //模型所属节点列表
    @GET("helper/app/nodes")
    Flowable<String> loadModelNodes(@Query("sessionid") String mSessionId);

    //节点内容列表
    @GET("helper/content/list")
    Flowable<String> loadNodeContents(@QueryMap Map<String, String> map);

    //根据系统内容ID获取内容
    @GET("helper/content/{publishId}")
    Flowable<String> loadContentDetail(@Path("publishId") String publishId);

    //发布内容
    @POST("helper/content/publish")
    Flowable<String> publishData(@Body RequestBody body);

    /**
     * Updates an existing item: publishId fills the path segment and the body is sent unchanged
     * with PUT.
     */
    @PUT("helper/content/{publishId}/update")
    Flowable<String> publishUpdate(@Path("publishId") String publishId, @Body RequestBody body);

    //内容搜索
    @GET("helper/content/search")
    Flowable<String> searchContent(@Query("sessionid") String sessionid, @Query("q") String search,
                                   @Query("page") int page, @Query("page_size") int page_size);

    /**
     * Same search endpoint as the overload above, with an added model_id query that narrows
     * results to one model.
     */
    @GET("helper/content/search")
    Flowable<String> searchContent(@Query("sessionid") String sessionid, @Query("model_id") String modelId,
                                   @Query("q") String search, @Query("page") int page, @Query("page_size") int page_size);

    //更新内容状态
    @POST("helper/content/update/status/{status}")
    @FormUrlEncoded
    Flowable<String> updateStatus(
        @Field("id") String id, @Field("sessionid") String mSessionId, @Field("model_id") String modelId, @Path("status") String status);

    //获取分类
    @GET("helper/model/{modelId}/nodes")
    Flowable<String> getCategory(@Path("modelId") String modelId);

    //获取模型字段
    @GET("helper/model/{modelId}/fields")
    Flowable<String> loadModelFields(@Path("modelId") String modelId);

    @POST()
    @FormUrlEncoded
    Flowable<String> loadRecords(@Url String url, @Field("id") String id);

    /**
     * Unlike the other methods this returns a Retrofit Call, so the caller chooses execute or
     * enqueue; sessionid travels as its own multipart part next to the file part.
     */
    @Multipart
    @POST("helper/upload")
    Call<String> uploadImages(
        @Part("sessionid") RequestBody sessionId,
        @Part MultipartBody.Part fileData);
}
