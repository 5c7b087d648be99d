package com.alsavo.app.component.member.interfaces.sendcode;

import com.alsavo.baseui.rest.DDMemberRest;

/** Checks the account and sends a verify code (SMS) or the reset mail. */
public interface DDISendVerifyCodePresenter {

    void setSendCodeModel(DDISendCodeModel sendCodeModel);

    void setView(DDISendVerifyCodeView view);

    boolean verifyCode(String account);

    void sendSmsCode(DDMemberRest.SEND_TYPE type, String account);

    void sendEMail(String email);
}
