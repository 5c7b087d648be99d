/*
 * Takes the old and new password and reports the request's outcome to the given listener.
 */
package com.alsavo.app.component.member.interfaces.reset;

import com.alsavo.app.component.member.listener.DDIOnFinishListener;

/** Changes the logged-in member's password. */
public interface DDIResetModel {

    void reset(String oldPsw, String newPsw, DDIOnFinishListener listener);
}
