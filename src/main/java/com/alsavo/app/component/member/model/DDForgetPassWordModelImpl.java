package com.alsavo.app.component.member.model;

import com.alsavo.app.component.member.interfaces.forget.DDIForgetModel;
import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Sets a new password with a code sent to the phone (members/mobile/reset_password/). */
public class DDForgetPassWordModelImpl implements DDIForgetModel {

    @Override
    public void forget(String phone, String newPsw, String verifyCode, DDIOnFinishListener listener) {
        DDMemberRest.passwordResetByMobile(phone, newPsw, verifyCode, DDLoginModelImpl.rcb(listener));
    }
}
