/*
 * Serializable holder of per-service app ids, keys and secrets plus a redirect URL; wxLogin starts
 * out false.
 */
package com.alsavo.commons.config;

import java.io.Serializable;

public class DDSharekey implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public boolean wxLogin = false;
    public String wxAppId;
    public String wxAppSecret;

    public String sinaWeiboAppKey;
    public String sinaWeiboAppSecret;

    public String tencentWeiboAppKey;
    public String tencentWeiboAppSecret;
    public String redirectUrl;

    public String androidFacebookAppId;
    public String androidFacebookAppSecret;
    public String androidGoogleClientId;

    public String qAppId;
    public String qAppKey;
}
