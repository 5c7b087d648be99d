/*
 * Toggles whether a content item is favorited through DDContentsRest, then reports the outcome to
 * the caller's UriCallBack and as a toast. gotoFavor picks the call from the cancel string. Both
 * helpers follow the same pattern: call onSuccess or onFail with null, then show a matching toast.
 */
package com.alsavo.baseui.utils;

import android.content.Context;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.google.gson.JsonObject;

/**
 * 收藏工具类
 */

public class DDFavorUtils {
    public static void gotoFavor(final Context mContext, String contentId,
            String cancel, final DDUri.UriCallBack callBack) {
        // Only the exact string "false" adds a favorite; any other value, including "true" or "",
        // cancels one. cancel must be non-null because equals is called on it.
        if (cancel.equals("false")) {
            addFavor(mContext, contentId, callBack);
        } else {
            cancelFavor(mContext, contentId, callBack);
        }
    }

    /**
     * 添加收藏
     */
    private static void addFavor(final Context mContext, String id,
            final DDUri.UriCallBack callBack) {
        DDContentsRest.createFavor(id, new ObjectRCB<JsonObject>() {

            @Override
            public void onSuccess(JsonObject t) {
                // The callback runs before the toast and receives null, so the caller learns only
                // success or failure, not the response body.
                callBack.onSuccess(null);
                DDToast.showToast(mContext, "收藏成功");
            }

            @Override
            public void onError(NetCode code) {
                callBack.onFail(null);
                DDToast.showToast(mContext, "收藏失败");

            }
        });
    }

    private static void cancelFavor(final Context mContext, String id,
            final DDUri.UriCallBack callBack) {
        DDContentsRest.cancelFavor(id, new ObjectRCB<JsonObject>() {

            @Override
            public void onSuccess(JsonObject t) {
                callBack.onSuccess(null);
                DDToast.showToast(mContext, "已取消收藏");
            }

            @Override
            public void onError(NetCode code) {
                // Any NetCode counts as failure; the code itself is not passed on.
                callBack.onFail(null);
                DDToast.showToast(mContext, "取消收藏失败");
            }
        });

    }

}
