package com.alsavo.manager.context;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The manager's own calls: user, app program, statistics, version check and official messages. Each URL comes whole
 * from Presenter.getRequestUrl; answers are the raw {error_code, error_message, result} text.
 */
public interface DataApiService {
    @GET
    Flowable<String> getUserInfo(@Url String url, @Query("sessionid") String token);

    @GET
    Flowable<String> getAppProgram(@Url String url, @Query("sessionid") String token);

    @GET
    Flowable<String> getStatistics(@Url String url);

    @GET
    Flowable<String> getVersionUpdate(@Url String url);

    @GET
    Flowable<String> getOfficialMsgs(@Url String url, @QueryMap Map<String, String> params);
}
