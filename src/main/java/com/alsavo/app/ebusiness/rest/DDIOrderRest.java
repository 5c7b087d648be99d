package com.alsavo.app.ebusiness.rest;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The order list on the client API; each call gives the raw response text, DDRxUtils parses it.
 */
public interface DDIOrderRest {

    /** One page (20 orders) of the member's orders, filtered by status ("" = all). */
    @GET("orders/")
    Flowable<String> getMyOrderList(@Query("api.page") int page, @Query("status") String status);
}
