package com.alsavo.app.component.member.listener;

/** Given to the register component with a register event: it calls register with its fields' values. */
public interface DDIRegisterListener {

    void register(String account, String password, String captcha);
}
