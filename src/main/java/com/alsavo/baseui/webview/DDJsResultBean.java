package com.alsavo.baseui.webview;

/**
 * The answer a native bridge method hands back to the page, as JSON: code (0 = ok), msg and
 * optional data.
 */
public class DDJsResultBean {
    public int code;
    public String msg;
    public Object data;

    public DDJsResultBean(int code, String msg) {
        this(code, msg, null);
    }

    public DDJsResultBean(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
