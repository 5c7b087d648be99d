/*
 * Sends one event name to the backend counter and ignores the reply; on error it logs the event
 * and the error message, and the caller is never told.
 */
package com.alsavo.baseui.utils;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.rest.DDContentsRest;

/**
 * Counts user events (downloads, shares, plays) on the backend. Failures are only logged.
 */
public class DDEventUpdateUtils {

    public static void updateEvent(final String event) {
        DDContentsRest.updateEvent(event, new ObjectRCB<String>() {
            @Override
            public void onSuccess(String t) {
            }

            @Override
            public void onError(NetCode code) {
                // event is final so the anonymous callback can include it in the log line.
                DDLog.e("DDEventUpdateUtils", "event ", event, " not counted: ", code.msg);
            }
        });
    }
}
