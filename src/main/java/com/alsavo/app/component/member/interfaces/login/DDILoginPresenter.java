package com.alsavo.app.component.member.interfaces.login;

/** Checks the login fields and logs in through the model; the result goes to the view. */
public interface DDILoginPresenter {

    void setModel(DDILoginModel model);

    void setView(DDILoginView view);

    void login(String username, String psw);
}
