/*
 * Background service that uploads play statistics. intentService puts a JSON array string into the
 * PARAMS extra and starts the service. onHandleIntent parses it on the IntentService worker thread
 * and sends it through DDUserActivitysUtil.playStat. On success it tells DDMediaCountUtils to mark
 * the records as uploaded.
 */
package com.alsavo.baseui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.user.activitys.DDUserActivitysCallback;
import com.alsavo.baseui.user.activitys.DDUserActivitysUtil;
import com.alsavo.baseui.utils.DDMediaCountUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class DDMediaCountService extends IntentService {


    /**
     * The system creates services through this public no-argument constructor.
     */
    public DDMediaCountService() {
        super("");
    }

    public DDMediaCountService(String name) {
        super(name);
    }

    public static final String PARAMS = "params";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String paramsStr = intent.getStringExtra(PARAMS);
        try {
            // Malformed JSON only prints a stack trace; nothing is uploaded and updateUploaded is
            // not called.
            JSONArray params = new JSONArray(paramsStr);
            DDUserActivitysUtil.playStat(getApplicationContext(), params, new DDUserActivitysCallback() {
                @Override
                public void onSuccess() {
                    DDMediaCountUtils.getInstance(getApplicationContext()).updateUploaded();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // Failures are only logged; updateUploaded runs only in onSuccess, so nothing
                    // is marked here.
                    DDLog.e("playStat upload fail");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void intentService(Context context, String sparams) {
        Intent intent = new Intent(context, DDMediaCountService.class);
        intent.putExtra(PARAMS, sparams);
        context.startService(intent);
    }
}
