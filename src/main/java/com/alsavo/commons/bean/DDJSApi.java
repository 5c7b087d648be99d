/*
 * Call request with a method name and debug flag in api, plus a free-form parameter map.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;
import java.util.HashMap;

public class DDJSApi implements Serializable{
    public JSSystemParams api;
    public HashMap<String,Object> params;


    public static class JSSystemParams{
        public String method;
        public boolean debug;
    }
}
