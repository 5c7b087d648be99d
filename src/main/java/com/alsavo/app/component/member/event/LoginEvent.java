package com.alsavo.app.component.member.event;

import com.alsavo.app.component.member.listener.DDILoginListener;

/**
 * Posted on the EventBus when a page's Login uri is opened by one of its views: the member
 * component of that page (pageHashCode) reads its fields and calls the listener.
 */
public class LoginEvent {
    public final int pageHashCode;
    public final String viewId;
    public final DDILoginListener listener;

    public LoginEvent(int pageHashCode, String viewId, DDILoginListener listener) {
        this.pageHashCode = pageHashCode;
        this.viewId = viewId;
        this.listener = listener;
    }
}
