package com.alsavo.app.comment.rest;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The replies of a comment on the client API; each call gives the raw response text, DDRxUtils
 * checks and parses it.
 */
public interface ApiCommentRest {

    /** The body of a reply: its text, pictures, and whether it answers a reply (not the comment). */
    class BodyComment {
        public String comment;
        public List<String> img;
        public boolean is_sub_reply;
    }

    /** One page of the replies of a comment, with the comment as record_comment. */
    @GET("comments/{id}/replies/")
    Flowable<String> getCommentReplies(@Path("id") String commentId, @Query("api.page") int page, @Query("api.size") int size);

    @POST("comments/{id}/replies/")
    Flowable<String> createCommentReply(@Path("id") String commentId, @Body BodyComment body);
}
