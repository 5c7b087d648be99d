package com.alsavo.app.component.member.interfaces.forget;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;

/** Checks the forgotten-password fields and resets through the model. */
public interface DDIForgetPresenter {

    void setForgetModel(DDIForgetModel forgetModel);

    void setView(DDILoginView view);

    void forget(String phone, String newPsw, String verifyCode);

    /** Whether every field is filled; toasts the first missing one. */
    boolean verifyAccount(String phone, String newPsw, String verifyCode);
}
