package com.alsavo.app.component.member.interfaces.login;

/** What a member presenter tells its screen: the request is over, and the next page may open. */
public interface DDILoginView {

    void disMissLoading();

    void openNextPage();
}
