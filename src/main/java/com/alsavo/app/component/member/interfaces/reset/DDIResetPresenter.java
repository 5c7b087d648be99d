package com.alsavo.app.component.member.interfaces.reset;

import com.alsavo.app.component.member.interfaces.login.DDILoginView;

/** Checks the change-password fields (old, new, confirmation) and changes it through the model. */
public interface DDIResetPresenter {

    void setResetModel(DDIResetModel resetModel);

    void setView(DDILoginView view);

    void reset(String oldPsw, String newPsw, String comfirmPsw);

    /** Whether every field is filled and the new password is confirmed; toasts the first fault. */
    boolean verifyAccount(String oldPsw, String newPsw, String comfirmPsw);
}
