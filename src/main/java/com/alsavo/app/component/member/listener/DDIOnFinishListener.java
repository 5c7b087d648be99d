package com.alsavo.app.component.member.listener;

import com.alsavo.base.http.v2.res.NetCode;

import org.json.JSONObject;

/** The result of a member request: the response's data, or the error. */
public interface DDIOnFinishListener {

    void onSuccess(JSONObject result);

    void onError(NetCode code);
}
