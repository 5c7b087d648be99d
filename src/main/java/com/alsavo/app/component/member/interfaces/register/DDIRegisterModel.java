package com.alsavo.app.component.member.interfaces.register;

import com.alsavo.app.component.member.listener.DDIOnFinishListener;
import com.alsavo.baseui.rest.DDMemberRest;

/** Registers a member by phone or email; code is the nick name sent with it. */
public interface DDIRegisterModel {

    void register(DDMemberRest.REGISTER_TYPE registerType, String account, String password, String code, String verifyCode,
                  DDIOnFinishListener listener);
}
