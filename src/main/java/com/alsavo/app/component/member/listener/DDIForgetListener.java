package com.alsavo.app.component.member.listener;

/** Given to the forgotten-password component with ForgetEvent. */
public interface DDIForgetListener {

    void forget(String verifyCode, String account, String password);
}
