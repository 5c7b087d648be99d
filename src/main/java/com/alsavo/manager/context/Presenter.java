package com.alsavo.manager.context;

import com.alsavo.manager.base.util.BaseDataSharedPreference;

/**
 * Hosts and URLs of the manager's API. InitUtil sets the hosts from the chosen platform; by
 * default they are DEFAULT_HOST, or the URL in the system property alsavo.api.host.
 */
public class Presenter {
    public static final String HOST_PROPERTY = "alsavo.api.host";
    public static final String DEFAULT_HOST = "http://api.manager.example/";
    /** Help page opened from the user centre. */
    public static final String USAGE_BOOK_URL = "http://help.manager.example/usage.html";
    /** error_code of an answer that needs an app GUID when the user has none. */
    public static final int NETCODE_NO_GUID = 10004;

    public static String ADMIN_HOST = defaultHost();
    public static String CLIENT_API = defaultHost();

    public static String defaultHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    public static String getRequestUrl(String path) {
        return getRequestUrl(path, false);
    }

    /**
     * CLIENT_API + path, or with withGuid CLIENT_API + current GUID + "/" + path, e.g.
     * "http://host/g1/helper/app/statistics".
     */
    public static String getRequestUrl(String path, boolean withGuid) {
        if (withGuid) {
            return CLIENT_API + BaseDataSharedPreference.getSp().getCurrentGuid() + "/" + path;
        }
        return CLIENT_API + path;
    }
}
