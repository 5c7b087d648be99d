package com.alsavo.baseui.rest;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.base.http.v2.volley.DDParamter;
import com.alsavo.commons.v2.bean.DDMemberBean;

import org.json.JSONObject;

/**
 * Youzan shop tokens from the client API: a token for the logged-in member (so the shop knows the
 * buyer) or an anonymous one.
 */
public class DDYouzanRequest {

    public static void getYouzanLoginToken(DDMemberBean member, ObjectRCB<JSONObject> rcb) {
        DDParamter paramter = new DDParamter();
        if (member != null) {
            paramter.add("user_id", member.getId());
            paramter.add("nick_name", member.getNick_name());
            paramter.add("avatar", member.getAvatar());
        }
        DDRest.POST("youzan/token/login/", paramter, rcb);
    }

    public static void getYouzanInitToken(ObjectRCB<JSONObject> rcb) {
        DDRest.GET("youzan/token/init/", rcb);
    }
}
