package com.alsavo.app.component.member.interfaces.login;

import com.alsavo.app.component.member.listener.DDIOnFinishListener;

/** Logs a member in with account and password. */
public interface DDILoginModel {

    void login(String username, String password, DDIOnFinishListener listener);
}
