/* Stand-in for the Youzan SDK's token (com.youzan.androidsdk, not served): the fields of a token response. */
package com.youzan.androidsdk;

import org.json.JSONObject;

public class YouzanToken {
    private final String accessToken;
    private final String cookieKey;
    private final String cookieValue;

    public YouzanToken(JSONObject json) {
        accessToken = json.optString("access_token");
        cookieKey = json.optString("cookie_key");
        cookieValue = json.optString("cookie_value");
    }

    public String getAccessToken() { return accessToken; }
    public String getCookieKey() { return cookieKey; }
    public String getCookieValue() { return cookieValue; }
}
