/*
 * Requests the reset mail for an address, and reports the outcome to the listener.
 */
package com.alsavo.app.component.member.interfaces.sendcode;

import com.alsavo.app.component.member.listener.DDIOnFinishListener;

/** Sends the password-reset mail. */
public interface DDISendEMailModel {

    void sendEMail(String email, DDIOnFinishListener listener);
}
