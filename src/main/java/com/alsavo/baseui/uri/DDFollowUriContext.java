/*
 * Follows or unfollows a user through the member REST API, driven by a parameter map instead of a
 * URI. follow reads userId and cancel and calls either friendshipsDestroy or friendshipsCreate. On
 * success the response shows a toast and sends a follow event; on failure it shows a toast and
 * forwards a DDException to the caller's callback. openUri does nothing and returns null, so this
 * context acts only when follow is called directly.
 */
package com.alsavo.baseui.uri;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.baseui.utils.DDZanContext;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 关注
 */
public class DDFollowUriContext implements DDUriContext {

    private static final String TAG = DDZanContext.class.getSimpleName();

    /**
     * 根据传入的cancel参数 关注或取消关注用户
     */
    public void follow(final DDContext context, Map<String, Object> params, final DDUriCallback callback, Object object) {
        // Both keys must be present, or the call does nothing. Their values are cast to String, so
        // a value of another type throws ClassCastException.
        if (params.containsKey("userId") && params.containsKey("cancel")) {
            String userId = (String) params.get("userId");
            String cancel = (String) params.get("cancel");

            // Only "1" or "true", matched exactly, unfollow; any other value, such as "0", "false"
            // or "TRUE", follows.
            boolean isCancel = TextUtils.equals(cancel, "1") || TextUtils.equals(cancel, "true");

            if (isCancel) {
                cancelFollow(context.mContext, userId, callback);
            } else {
                addFollow(context.mContext, userId, callback);
            }
        }
    }

    /**
     * 调用服务端接口 关注用户
     */
    private static void addFollow(final Context mContext, String userId, final DDUriCallback callback) {
        DDMemberRest.friendshipsCreate(userId, new ObjectRCB<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Success sends the follow event and a toast; the callback is used only on error.
                DDEventUtil.sendFollowSuccess(mContext);
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_479));
            }

            @Override
            public void onError(NetCode error) {
                String msg = null;
                // The callback gets the server's message when a NetCode is given, and
                // alsavo_string_480 otherwise. The toast always shows alsavo_string_480.
                if (error != null) {
                    msg = error.msg;
                } else {
                    msg = mContext.getString(R.string.alsavo_string_480);
                }
                if (callback != null) {
                    callback.error(new DDException(msg));
                }
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_480));
            }
        });
    }

    /**
     * 调用服务端接口 取消关注用户
     */
    private static void cancelFollow(final Context mContext, String userId, final DDUriCallback callback) {
        DDMemberRest.friendshipsDestroy(userId, new ObjectRCB<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Mirrors addFollow: success sends the cancel event and the alsavo_string_477
                // toast, without calling the callback.
                DDEventUtil.sendFollowCancelSuccess(mContext);
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_477));
            }

            @Override
            public void onError(NetCode error) {
                String msg = null;
                // The callback gets error.msg when a NetCode is present, and alsavo_string_478
                // otherwise; the toast always shows alsavo_string_478.
                if (error != null) {
                    msg = error.msg;
                } else {
                    msg = mContext.getString(R.string.alsavo_string_478);
                }
                if (callback != null) {
                    callback.error(new DDException(msg));
                }
                DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_478));
            }
        });
    }

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback, Object object) {
        // URI dispatch does nothing here; following works only through follow.
        return null;
    }
}
