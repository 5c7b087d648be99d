package com.alsavo.baseui.rest;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The member relations of the IM screens, on the client API (the same paths as DDMemberRest).
 * Each call gives the raw response text; DDRxUtils checks and parses it.
 */
public interface IMApiService {

    /** The body of a follow request. */
    class BodyFriendId {
        public final String id;

        public BodyFriendId(String id) {
            this.id = id;
        }
    }

    @GET("members/{id}/")
    Flowable<String> getUserDetails(@Path("id") String memberId);

    @POST("member/friendships/")
    Flowable<String> focusFriend(@Body BodyFriendId body);

    @DELETE("member/friendships/{id}/")
    Flowable<String> friendshipsDestroy(@Path("id") String memberId);

    /** The members who follow the logged-in member. */
    @GET("member/friendships/followers/")
    Flowable<String> fans();

    /** The members the logged-in member follows. */
    @GET("member/friendships/friends/")
    Flowable<String> follows();
}
