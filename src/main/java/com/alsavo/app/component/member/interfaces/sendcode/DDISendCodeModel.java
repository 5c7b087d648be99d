/*
 * Requests an SMS verify code of the given send type for the account, and reports the outcome to
 * the listener.
 */
package com.alsavo.app.component.member.interfaces.sendcode;

import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Sends a verify code by SMS. */
public interface DDISendCodeModel {

    void sendSmsCode(DDMemberRest.SEND_TYPE type, String account, DDIOnFinishListener listener);
}
