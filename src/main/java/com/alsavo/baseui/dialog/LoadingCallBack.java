/*
 * Callback with one method, doInBackground, that takes nothing and returns nothing.
 */
package com.alsavo.baseui.dialog;

public interface LoadingCallBack {
    public void doInBackground();
}
