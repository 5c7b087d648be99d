package com.alsavo.baseui.callback;

/**
 * Runs deferred work once a check (e.g. a permission) has passed.
 */
public interface DDCallBack {
    void callBack();
}
