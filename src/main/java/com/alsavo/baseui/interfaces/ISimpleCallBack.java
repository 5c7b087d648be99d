/*
 * Minimal callback interface with one no-argument, no-result method.
 */
package com.alsavo.baseui.interfaces;

public interface ISimpleCallBack {

    public void callBack();
}
