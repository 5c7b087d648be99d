/*
 * Pairs a URL with a method name given by the get or post constant.
 */
package com.alsavo.commons.v2.bean;

public class DDOutAPI {
    public String url;
    public String method;

    public static final String ACTION_GET = "get";
    public static final String ACTION_POST = "post";
}
