/*
 * Sends like and unlike requests without touching local content state, and reports each result to
 * a web-view CallBackFunction, a DDUriCallback, or both. gotoZan picks the request, and every
 * non-null callback is told the outcome. The JS side gets a JSON DDJsResultBean, while the URI
 * side gets only success(null) or error(null).
 */
package com.alsavo.baseui.utils;

import android.content.Context;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.utils.DDJsonUtils;
import com.alsavo.baseui.R;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.webview.CallBackFunction;
import com.alsavo.baseui.webview.DDJsResultBean;
import com.alsavo.dduri.callback.DDUriCallback;
import com.google.gson.JsonObject;

public class DDZanUtils {

    public static void gotoZan(Context context, String contentId, String cancel,
                               CallBackFunction callBack, DDUriCallback callBackUri) {
        // Only the exact text "false" adds a like; "0", "true" or any other value cancels, and
        // cancel must not be null.
        if (cancel.equals("false")) {
            DDZanUtils.addZan(context, contentId, callBack, callBackUri);
        } else {
            DDZanUtils.cancelZan(context, contentId, callBack, callBackUri);
        }
    }

    /**
     * Unlike the DDZanContext version, this one also toasts msg, so when both callbacks are given
     * the message is toasted once by each branch.
     */
    private static DDJsResultBean parseResCallback(Context context, int errorCode, String msg, boolean isLike, CallBackFunction callBack) {
        DDJsResultBean resultBean = null;
        if (callBack != null) {
            JsonObject json = new JsonObject();
            json.addProperty("is_like", isLike);
            try {
                json.addProperty("avatar", DDMemberManager.getMember().getAvatar());
            } catch (Exception e) {
                json.addProperty("avatar", "");
            }
            resultBean = new DDJsResultBean(errorCode, msg, json);
            callBack.onCallBack(DDJsonUtils.toJson(resultBean));
            DDToast.showToast(context, msg);
        }
        return resultBean;
    }

    private static void addZan(final Context mContext, final String contentId,
                               final CallBackFunction callBack, final DDUriCallback callBackUri) {
        DDContentsRest.createZan(contentId, new ObjectRCB<JsonObject>() {

            @Override
            public void onSuccess(JsonObject data) {
                if (callBack != null) {
                    // errorCode 0 and is_like true describe the state after a successful add.
                    parseResCallback(mContext, 0, mContext.getString(R.string.alsavo_string_274), true, callBack);
                }
                if (callBackUri != null) {
                    callBackUri.success(null);
                    DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_274));
                }
            }

            @Override
            public void onError(NetCode results) {
                if (callBack != null) {
                    // A failed add reports errorCode 14 with is_like false, the state that stays
                    // in place.
                    parseResCallback(mContext, 14, mContext.getString(R.string.alsavo_string_275), false, callBack);
                }
                if (callBackUri != null) {
                    // The URI callback gets no error details, only null.
                    callBackUri.error(null);
                    DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_275));
                }
            }
        });
    }

    private static void cancelZan(final Context mContext, final String contentId,
                                  final CallBackFunction callBack, final DDUriCallback callBackUri) {
        DDContentsRest.cancelZan(contentId, new ObjectRCB<JsonObject>() {

            @Override
            public void onSuccess(JsonObject data) {
                if (callBack != null) {
                    // A successful cancel reports is_like false; on failure below, it is reported
                    // as true with errorCode 14.
                    parseResCallback(mContext, 0, mContext.getString(R.string.alsavo_string_276), false, callBack);
                }
                if (callBackUri != null) {
                    callBackUri.success(null);
                    DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_276));
                }
            }

            @Override
            public void onError(NetCode results) {
                if (callBack != null) {
                    parseResCallback(mContext, 14, mContext.getString(R.string.alsavo_string_277), true, callBack);
                }
                if (callBackUri != null) {
                    callBackUri.error(null);
                    DDToast.showToast(mContext, mContext.getString(R.string.alsavo_string_277));
                }
            }
        });
    }
}
