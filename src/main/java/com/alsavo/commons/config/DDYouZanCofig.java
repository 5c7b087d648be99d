package com.alsavo.commons.config;

import java.io.Serializable;

/**
 * Store client credentials. With no fixed serialVersionUID, any change to the class alters its
 * default serial version.
 */
public class DDYouZanCofig implements Serializable {
    public String client_id;
    public String client_secret;
    public String kdt_id;
    /**
     * User agent the shop pages are opened with.
     */
    public String ua;
}
