/*
 * Handles a URI that follows or unfollows a user. The URI's query parameters are parsed into a map
 * and handed to follow, which picks the request and the toast texts. On success a follow event is
 * sent and the success toast shown. On error the URI callback receives an exception and the
 * failure toast is shown. openUri always returns null, and the callback hears only about errors.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDMemberRest;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 加关注 和 取消关注
 */
public class DDCareUriContext implements DDUriContext {
    @SuppressWarnings("unused")
    private static final String TAG = "DDCareUriContext";

    @Override
    public Object openUri(DDContext context, Uri uri, DDUriCallback callback,
                          Object refer) {
        // Nothing happens when the URI yields no parameter map.
        Map<String, Object> params = DDUriParser.getParamsMap(uri);
        if (params != null) {
            follow(context, params, callback, refer);
        }
        return null;
    }

    public void follow(final DDContext context, Map<String, Object> params,
                       final DDUriCallback callback, Object refer) {
        // Both user_id and cancel must be present, otherwise the call does nothing; every value
        // read here is cast to String.
        if (params.containsKey("user_id") && params.containsKey("cancel")) {
            final String user_id = (String) params.get("user_id");
            final String cancel = (String) params.get("cancel");
            String success_toast_ = null;
            if (params.containsKey("success_toast")) {
                success_toast_ = (String) params.get("success_toast");
            }
            String failure_toast_ = null;
            if (params.containsKey("failure_toast")) {
                failure_toast_ = (String) params.get("failure_toast");
            }
            final String success_toast = success_toast_;
            final String failure_toast = failure_toast_;

            // Only the strings 1 and true select an unfollow; any other value, such as 0 or false,
            // adds a follow.
            boolean isCancel = TextUtils.equals(cancel, "1")
                    || TextUtils.equals(cancel, "true");
            if (isCancel) {
                // The final copies keep the caller's texts, and the checks test those copies. When
                // a caller's text is null or empty, success_toast_ or failure_toast_ is replaced
                // by a string resource, and the replaced values are what the request uses.
                if (TextUtils.isEmpty(success_toast)) {
                    success_toast_ = context.mContext
                            .getString(R.string.alsavo_string_477);
                }
                if (TextUtils.isEmpty(failure_toast)) {
                    failure_toast_ = context.mContext
                            .getString(R.string.alsavo_string_478);
                }
                cancelFollow(context.mContext, user_id, success_toast_,
                        failure_toast_, callback);
            } else {
                if (TextUtils.isEmpty(success_toast)) {
                    success_toast_ = context.mContext
                            .getString(R.string.alsavo_string_479);
                }
                if (TextUtils.isEmpty(failure_toast)) {
                    failure_toast_ = context.mContext
                            .getString(R.string.alsavo_string_480);
                }
                addFollow(context.mContext, user_id, success_toast_,
                        failure_toast_, callback);
            }
        }
    }

    private static void addFollow(final Context mContext, String user_id,
                                  final String success_toast, final String failure_toast,
                                  final DDUriCallback callback) {
        DDMemberRest.friendshipsCreate(user_id, new ObjectRCB<JsonObject>() {
            @Override
            public void onSuccess(JsonObject baseDto) {
                DDEventUtil.sendFollowSuccess(mContext);
                DDToast.showToast(mContext, success_toast);
            }

            @Override
            public void onError(NetCode code) {
                // The exception carries the server message when a NetCode is given and the failure
                // toast text otherwise, while the toast shown is always the failure text.
                String msg = code == null ? failure_toast : code.msg;
                if (callback != null) {
                    callback.error(new DDException(msg));
                }
                DDToast.showToast(mContext, failure_toast);
            }
        });
    }

    private static void cancelFollow(final Context mContext, String user_id,
                                     final String success_toast, final String failure_toast,
                                     final DDUriCallback callback) {
        // Mirrors addFollow, but destroys the friendship and sends the cancel event on success.
        DDMemberRest.friendshipsDestroy(user_id, new ObjectRCB<JsonObject>() {
            @Override
            public void onSuccess(JsonObject baseDto) {
                DDEventUtil.sendFollowCancelSuccess(mContext);
                DDToast.showToast(mContext, success_toast);
            }

            @Override
            public void onError(NetCode code) {
                String msg = code == null ? failure_toast : code.msg;
                if (callback != null) {
                    callback.error(new DDException(msg));
                }
                DDToast.showToast(mContext, failure_toast);
            }
        });
    }

}
