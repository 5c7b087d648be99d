/*
 * Hands the address unchanged to DDMemberRest.passwordResetByEmail and sends the outcome to the
 * listener through DDLoginModelImpl.rcb; the address is not checked here.
 */
package com.alsavo.app.component.member.model;

import com.alsavo.app.component.member.interfaces.sendcode.DDISendEMailModel;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Sends the password-reset mail (members/send_email/reset_password/). */
public class DDSendEMailModelImpl implements DDISendEMailModel {

    @Override
    public void sendEMail(String email, DDIOnFinishListener listener) {
        DDMemberRest.passwordResetByEmail(email, DDLoginModelImpl.rcb(listener));
    }
}
