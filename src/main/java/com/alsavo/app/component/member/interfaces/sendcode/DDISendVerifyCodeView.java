package com.alsavo.app.component.member.interfaces.sendcode;

/** What the send-code presenter tells its screen: the request is over; start the countdown. */
public interface DDISendVerifyCodeView {

    void disMissLoading();

    void countDown();
}
