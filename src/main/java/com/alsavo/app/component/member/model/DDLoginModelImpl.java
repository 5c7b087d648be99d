/*
 * Logs in with account and password, and holds the callback adapter that the member models here
 * share. Each model calls a DDMemberRest method and passes rcb(listener), so the data or NetCode
 * error comes back to its DDIOnFinishListener.
 */
package com.alsavo.app.component.member.model;

import com.alsavo.app.component.member.interfaces.login.DDILoginModel;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDMemberRest;

import org.json.JSONObject;

/** Logs in with account and password (member/login/). */
public class DDLoginModelImpl implements DDILoginModel {

    @Override
    public void login(String username, String password, DDIOnFinishListener listener) {
        // Only username and password are filled; the four other arguments of this call go as null.
        DDMemberRest.login(username, password, null, null, null, null, rcb(listener));
    }

    /** Hands the data (or the error) of a member request to the listener. */
    static ObjectRCB<JSONObject> rcb(final DDIOnFinishListener listener) {
        // Package-private so the other models in this package can reuse it. Each call wraps one
        // listener in a new callback that hands on both outcomes unchanged.
        return new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(NetCode code) {
                listener.onError(code);
            }
        };
    }
}
