package com.alsavo.app.permission.rest;

import android.content.Context;

import com.alsavo.app.permission.bean.DDPermissionGroupBean;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.baseui.rest.DDRest;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.network.RetrofitInstance;
import com.alsavo.network.RxUtil;

import org.json.JSONObject;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The member's permissions on protected resources (client API): which resources are protected,
 * and what the current member may do with one resource (view_res, open_url) or with several.
 */
public class DDPermissionRest {

    private static final String PROTECTED = "permissions/protected_resources/";
    private static final String USER_PERMISSIONS = "permissions/user_permissions/";

    /** The calls that the Rx callers use; each gives the raw response text. */
    interface Api {
        @GET(USER_PERMISSIONS)
        Flowable<String> getUserPermissions(@Query("res_id") String resId, @Query("record_id") String recordId);

        @POST(USER_PERMISSIONS)
        Flowable<String> getUserPermissions(@Body RequestBody resources);
    }

    /** The ids of the protected resources, as {"res_ids": [...]}. */
    public static void getProtectedResources(ObjectRCB<JSONObject> callBack) {
        DDRest.GET(PROTECTED, callBack);
    }

    public static void getUserPermissions(String resId, String recordId, ObjectRCB<DDPermissionGroupBean> callBack) {
        DDParamter parameter = new DDParamter();
        parameter.add("res_id", resId);
        if (recordId != null) {
            parameter.add("record_id", recordId);
        }
        DDRest.GET(USER_PERMISSIONS, parameter, callBack);
    }

    /**
     * The member's permission on one resource (and record) as JSON ({view_res, open_url}, what
     * DDPageUriContext reads), on the main thread, until context is destroyed.
     */
    public static Flowable<JSONObject> getUserPermissions(Context context, String resId, String recordId) {
        return RetrofitInstance.createApi(Api.class).getUserPermissions(resId, recordId)
                .compose(DDRxUtils.response2JsonObject())
                .compose(RxUtil.<JSONObject>bindUntilDestroy(context))
                .compose(RxUtil.<JSONObject>scheduler());
    }

    /** The permissions on several resources ({"resource_infos": [...]}), keyed by res_id. */
    public static Flowable<JSONObject> getUserPermissions(Context context, JSONObject resources) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), resources.toString());
        return RetrofitInstance.createApi(Api.class).getUserPermissions(body)
                .compose(DDRxUtils.response2JsonObject())
                .compose(RxUtil.<JSONObject>bindUntilDestroy(context))
                .compose(RxUtil.<JSONObject>scheduler());
    }
}
