/*
 * Retrofit endpoints for the Youzan account: a token GET plus login and logout POSTs, each
 * returned as an RxJava Flowable that sends its request once subscribed.
 */
package com.alsavo.shop.youzan.rest;

import com.alsavo.shop.youzan.bean.DDYouzanAccountBean;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DDYouzanAccountRest {

    @GET("youzan/account/token/")
    public Flowable<DDYouzanAccountBean> getYouzanAccountToken();

    @POST("youzan/account/login/")
    public Flowable<DDYouzanAccountBean> postYouzanLogin();

    @POST("youzan/account/logout/")
    public Flowable<Object> postYouzanLogout();
}
