/*
 * Wraps the batch activities REST call and turns its result into the caller's success or failure
 * callback, passing the network code and message on failure.
 */
package com.alsavo.baseui.user.activitys;

import android.content.Context;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends batches of user activities to the server.
 */
public class DDUserActivitysUtil {

    /** Uploads the play counts (a batch of "play" activities). */
    public static void playStat(Context context, JSONArray activities, final DDUserActivitysCallback callback) {
        DDContentsRest.activitiesBatch(activities, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null callback is allowed; the result is then dropped in both branches.
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(NetCode code) {
                if (callback != null) callback.onFail(code.code, code.msg);
            }
        });
    }
}
