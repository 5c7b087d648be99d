package com.alsavo.app.ebusiness.rest;

import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.rest.DDRest;

import org.json.JSONObject;

/**
 * Static wrappers over DDRest for the distribution (share to earn) link of a product.
 */
public class DDDistributionRest {

    /** 分销链接: {"link": ...} */
    public static void getDistributionUrl(String alias, ObjectRCB<JSONObject> callback) {
        DDRest.GET("distribution/" + alias + "/", callback);
    }
}
