package com.alsavo.app.component.member.listener;

/**
 * Given to the login component with LoginEvent: it calls login with its fields' values, and the
 * uri to open after a successful login (may be empty).
 */
public interface DDILoginListener {

    void login(String userName, String password, String uri);
}
