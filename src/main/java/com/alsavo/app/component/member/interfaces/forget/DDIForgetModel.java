package com.alsavo.app.component.member.interfaces.forget;

import com.alsavo.app.component.member.listener.DDIOnFinishListener;

/** Sets a new password for the account of a phone number, with the code sent to that phone. */
public interface DDIForgetModel {

    void forget(String phone, String newPsw, String verifyCode, DDIOnFinishListener listener);
}
