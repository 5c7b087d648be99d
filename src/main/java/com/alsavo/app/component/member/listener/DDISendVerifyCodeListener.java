package com.alsavo.app.component.member.listener;

/**
 * Given to the component with the send-verify-code button (SendVerifyCodeEvent): a code to
 * register with, or to reset the password with.
 */
public interface DDISendVerifyCodeListener {

    void sendVerifyCode(String phone);

    void sendResetVerifyCode(String phone);
}
