/*
 * Hands the register type, account, password, code and verify code unchanged to
 * DDMemberRest.register, with the listener wrapped by DDLoginModelImpl.rcb.
 */
package com.alsavo.app.component.member.model;

import com.alsavo.app.component.member.interfaces.register.DDIRegisterModel;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Registers by phone or email (member/register/). */
public class DDRegisterModelImpl implements DDIRegisterModel {

    @Override
    public void register(DDMemberRest.REGISTER_TYPE registerType, String account, String password, String code, String verifyCode,
                         DDIOnFinishListener listener) {
        // The response data or NetCode error reaches the listener as is.
        DDMemberRest.register(registerType, account, password, code, verifyCode, DDLoginModelImpl.rcb(listener));
    }
}
