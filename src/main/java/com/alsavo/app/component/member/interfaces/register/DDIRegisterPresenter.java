package com.alsavo.app.component.member.interfaces.register;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;
import com.alsavo.baseui.rest.DDMemberRest;

/** Checks the register fields and registers through the model; the result goes to the view. */
public interface DDIRegisterPresenter {

    void setRegisterModel(DDIRegisterModel registerModel);

    void setView(DDILoginView view);

    void register(DDMemberRest.REGISTER_TYPE registerType, String account, String password, String code, String verifyCode);

    /** Whether every field is filled; toasts the first missing one. */
    boolean verifyAccount(DDMemberRest.REGISTER_TYPE registerType, String account, String password, String verifyCode);
}
