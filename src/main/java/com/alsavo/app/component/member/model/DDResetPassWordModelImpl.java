/*
 * Passes the old and new password to DDMemberRest.passwordModify and sends its outcome to the
 * listener through DDLoginModelImpl.rcb; it checks neither password itself.
 */
package com.alsavo.app.component.member.model;

import com.alsavo.app.component.member.interfaces.reset.DDIResetModel;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Changes the logged-in member's password (members/<id>/set_password/). */
public class DDResetPassWordModelImpl implements DDIResetModel {

    @Override
    public void reset(String oldPsw, String newPsw, DDIOnFinishListener listener) {
        DDMemberRest.passwordModify(oldPsw, newPsw, DDLoginModelImpl.rcb(listener));
    }
}
