/*
 * Handles like (zan) actions that arrive as URIs: openUri turns the query into a map, and zan
 * picks addZan or cancelZan from the cancel parameter. Both update the locally held content
 * through DDDataPresenter before the request, so the like flag and count change at once. On a
 * network error they put the previous values back. Success reports a JSON result through the
 * DDUriCallback and shows success_toast when one is supplied. list fetches the likes for a content
 * id and hands the raw array to the callback.
 */
package com.alsavo.baseui.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsavo.base.exception.DDException;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.webview.DDJsResultBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.dduri.DDContext;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.dduri.util.DDUriParser;
import com.alsavo.presenter.DDDataPresenter;
import com.alsavo.utils.v3.DDEventUtil;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONArray;

public class DDZanContext implements DDUriContext {
    private final static String TAG = "DDZanContext";

    @Override
    public Object openUri(DDContext dduri, Uri uri, DDUriCallback callback, Object extra) {
        // alsavo://zan?contentId=&cancel= is the zan action itself.
        Map<String, Object> params = DDUriParser.getParamsMap(uri);
        // With no parsable query nothing happens and the callback is never called; openUri returns
        // null either way.
        if (params != null) {
            zan(dduri, params, callback, extra);
        }
        return null;
    }

    public void zan(DDContext dduri, Map<String, Object> params, DDUriCallback callback, Object extra) {
        // Both contentId and cancel must be present; otherwise the call does nothing and the
        // callback is never told.
        if (params.containsKey("contentId") && params.containsKey("cancel")) {
            String contentId = (String) params.get("contentId");
            String cancel = (String) params.get("cancel");
            String success_toast = (String) params.get("success_toast");
            String failure_toast = (String) params.get("failure_toast");

            // Only "1" or "true" cancel; "0", "false", any other text or a null value adds a like.
            boolean isCancel = (TextUtils.equals(cancel, "1") || TextUtils.equals(cancel, "true")) ? true : false;
            if (isCancel) {
                cancelZan(dduri.mContext, contentId, success_toast, failure_toast, callback);
            } else {
                addZan(dduri.mContext, contentId, success_toast, failure_toast, callback);
            }
        }
    }

    public void list(Context context, Map<String, Object> params, final DDUriCallback callback, Object extra) {
        // A missing map, a missing contentId key or a missing callback all end in the same toast
        // and no request.
        if (params == null || !params.containsKey("contentId") || callback == null) {
            DDToast.showToast(context.getString(R.string.alsavo_string_273, "id"));
        } else {
            String contentId = (String) params.get("contentId");
            if (TextUtils.isEmpty(contentId)) {
                DDToast.showToast(context.getString(R.string.alsavo_string_273, "id"));
            } else {
                // Fixed arguments 1 and 20 are sent; on error only a toast is shown and the
                // callback is not called.
                DDContentsRest.getZans(contentId, 1, 20, new ObjectRCB<JSONArray>() {

                    @Override
                    public void onSuccess(JSONArray data) {
                        callback.success(data);
                    }

                    @Override
                    public void onError(NetCode results) {
                        DDToast.showToast(context.getString(R.string.alsavo_string_272));
                    }
                });
            }
        }
    }

    private static void addZan(final Context mContext, final String contentId, final String success_toast,
                               final String failure_toast, final DDUriCallback callback) {
        // Already-liked content returns here with no request and no callback. Content not held
        // locally counts as unliked with 0 likes, so it shows 1 like afterwards.
        DDContentBean ddMediaBean = DDDataPresenter.get().getContent(contentId);
        boolean isLike = false;
        int likes = 0;
        if (ddMediaBean != null) {
            isLike = ddMediaBean.isLike();
            likes = ddMediaBean.getLikes();
            if (isLike)
                return;
        }

        int newLikes = likes + 1;
        DDContentBean.Builder builder = new DDContentBean.Builder(contentId);
        builder.isLike(true);
        builder.setLike(newLikes);
        final DDContentBean updateBean = builder.create();
        // This is applied before the request: for example, 5 likes unliked becomes 6 liked now,
        // and returns to 5 unliked if the request fails.
        DDDataPresenter.get().update(mContext, updateBean);
        // The previous state is copied into finals so the anonymous callback can restore it.
        final boolean finalIsLike = isLike;
        final int finalLikes = likes;
        DDContentsRest.createZan(contentId, new ObjectRCB<JsonObject>() {

            @Override
            public void onSuccess(JsonObject data) {
                DDEventUtil.sendEventZanSuccess(mContext);
                if (callback != null) {
                    // The callback gets success_toast as its message, or the default string when
                    // that is empty; the toast itself is shown only for a non-empty success_toast.
                    parseResCallback(mContext, 0, TextUtils.isEmpty(success_toast) ? mContext.getString(R.string.alsavo_string_274) : success_toast, true, callback);
                }
                if (!TextUtils.isEmpty(success_toast)) {
                    DDToast.showToast(mContext, success_toast);
                }
            }

            @Override
            public void onError(NetCode results) {
                onFailure();
            }

            private void onFailure() {
                String msg = mContext.getString(R.string.alsavo_string_275);
                if (callback != null) {
                    // The callback receives a DDException with the fixed failure string;
                    // failure_toast only controls the toast.
                    callback.error(new DDException(msg));
                }
                if (!TextUtils.isEmpty(failure_toast)) {
                    DDToast.showToast(mContext, failure_toast);
                }
                // The rollback mutates the same updateBean and pushes it again rather than
                // building a new one.
                updateBean.setIsLike(finalIsLike);
                updateBean.setLike(finalLikes);
                DDDataPresenter.get().update(mContext, updateBean);
            }
        });
    }

    private static void cancelZan(final Context mContext, final String contentId, final String success_toast,
                                  final String failure_toast, final DDUriCallback callback) {
        DDContentBean ddMediaBean = DDDataPresenter.get().getContent(contentId);
        // Defaults to liked so that content not held locally still goes ahead with the cancel; a
        // locally unliked item returns with no request or callback.
        boolean isLike = true;
        int likes = 0;
        if (ddMediaBean != null) {
            isLike = ddMediaBean.isLike();
            likes = ddMediaBean.getLikes();
            if (!isLike)
                return;
        }

        DDContentBean.Builder builder = new DDContentBean.Builder(contentId);
        builder.isLike(false);
        // The count never goes below zero: 3 becomes 2 and 0 stays 0; a failure restores the
        // original count.
        builder.setLike(likes > 0 ? likes - 1 : 0);
        final DDContentBean updateBean = builder.create();
        DDDataPresenter.get().update(mContext, updateBean);

        final boolean finalIsLike = isLike;
        final int finalLikes = likes;
        DDContentsRest.cancelZan(contentId, new ObjectRCB<JsonObject>() {

            @Override
            public void onSuccess(JsonObject data) {
                DDEventUtil.sendEventZanCancelSuccess(mContext);
                if (callback != null) {
                    parseResCallback(mContext, 0, TextUtils.isEmpty(success_toast) ? mContext.getString(R.string.alsavo_string_276) : success_toast, false, callback);
                }
                if (!TextUtils.isEmpty(success_toast)) {
                    DDToast.showToast(mContext, success_toast);
                }
            }

            @Override
            public void onError(NetCode results) {
                onFailure();
            }

            private void onFailure() {
                String msg = mContext.getString(R.string.alsavo_string_277);
                if (callback != null) {
                    callback.error(new DDException(msg));
                }
                if (!TextUtils.isEmpty(failure_toast)) {
                    DDToast.showToast(mContext, failure_toast);
                }
                updateBean.setIsLike(finalIsLike);
                updateBean.setLike(finalLikes);
                DDDataPresenter.get().update(mContext, updateBean);
            }
        });
    }

    /**
     * Returns null and does nothing when there is no callback. Otherwise it sends the serialized
     * DDJsResultBean, whose data holds is_like and the member's avatar, using an empty avatar when
     * the member lookup throws.
     */
    private static DDJsResultBean parseResCallback(Context context, int errorCode, String msg, boolean isLike, DDUriCallback callback) {
        DDJsResultBean resultBean = null;
        if (callback != null) {
            JsonObject json = new JsonObject();
            json.addProperty("is_like", isLike);
            try {
                json.addProperty("avatar", DDMemberManager.getMember().getAvatar());
            } catch (Exception e) {
                json.addProperty("avatar", "");
            }
            resultBean = new DDJsResultBean(errorCode, msg, json);
            callback.success(DDJsonUtils.toJson(resultBean));
        }
        return resultBean;
    }
}
