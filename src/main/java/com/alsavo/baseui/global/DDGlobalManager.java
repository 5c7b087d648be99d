package com.alsavo.baseui.global;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.v3.listener.DDSyncObtainDataListener;

import org.json.JSONObject;

/**
 * Fetches the records of the app's model-type global parameters for DDGlobalContext, which calls
 * it by this class name: one request {gkey: {model, limit, expanding, conditions}}, answered as
 * the text of {gkey: [records]}.
 */
public class DDGlobalManager {

    public static void getGlobalRecords(JSONObject globalObjects, final DDSyncObtainDataListener listener) {
        DDContentsRest.getGlobalRecords(globalObjects, new ObjectRCB<String>() {
            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    listener.onObtainData(data);
                }
            }

            @Override
            public void onError(NetCode code) {
                if (listener != null) {
                    listener.onObtainFail(code != null ? code.msg : null);
                }
            }
        });
    }
}
