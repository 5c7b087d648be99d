/*
 * Hands the send type and account unchanged to DDMemberRest.sendVerifyCode; the outcome reaches
 * the listener through DDLoginModelImpl.rcb, with no checks here.
 */
package com.alsavo.app.component.member.model;

import com.alsavo.app.component.member.interfaces.sendcode.DDISendCodeModel;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Sends a verify code to a phone (send_verify_code/). */
public class DDSendCodeModelImpl implements DDISendCodeModel {

    @Override
    public void sendSmsCode(DDMemberRest.SEND_TYPE type, String account, DDIOnFinishListener listener) {
        DDMemberRest.sendVerifyCode(type, account, DDLoginModelImpl.rcb(listener));
    }
}
