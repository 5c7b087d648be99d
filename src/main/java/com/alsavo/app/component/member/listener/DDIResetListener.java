package com.alsavo.app.component.member.listener;

/** Given to the reset-password component with ResetEvent. */
public interface DDIResetListener {

    void reset(String verifyCode, String account, String password);
}
