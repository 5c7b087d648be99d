/*
 * Retrofit declarations of the order endpoints: delivery types, finances, order detail and paged
 * list, member-order statistics, item delivery, close and confirm. Each call returns the response
 * body as a Flowable<String>, leaving parsing to the caller. Paths are relative to the base URL
 * set in OrdersApiHolder; some begin with v3/ and others do not, and every one substitutes the
 * account guid into its path.
 */
package com.alsavo.manager.orders.context;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrdersApiService {

    @GET("v3/{guid}/ecommerce/order/delivery-type")
    public Flowable<String> deliveryType(@Path("guid") String guid);

    @GET("v3/{guid}/account/finances")
    public Flowable<String> getIncome(@Path("guid") String guid);

    @GET("{guid}/ecommerce/order/{orderNo}/detail")
    public Flowable<String> getOrderDetail(@Path("guid") String guid, @Path("orderNo") String orderNo);

    /**
     * Paging goes in the query parameters api.page and api.size, with status as a filter string.
     */
    @GET("{guid}/ecommerce/order/list")
    public Flowable<String> getOrderList(@Path("guid") String guid, @Query("status") String status,
                                         @Query("api.page") int page, @Query("api.size") int size);

    @FormUrlEncoded
    @POST("v3/{guid}/member-order/search")
    public Flowable<String> getOrderStatics(@Path("guid") String guid, @Field("start_time") String start_time, @Field("end_time") String end_time);

    @POST("v3/{guid}/ecommerce/order/{order_no}/item-delivery")
    public Flowable<String> itemDelivery(@Path("guid") String guid, @Path("order_no") String order_no, @Body RequestBody requestBody);

    @POST("{guid}/ecommerce/order/{orderNO}/close")
    public Flowable<String> orderClose(@Path("guid") String guid, @Path("orderNO") String orderNo);

    @GET("{guid}/ecommerce/order/{orderNO}/confirm")
    public Flowable<String> orderConfirm(@Path("guid") String guid, @Path("orderNO") String orderNo);
}
