package com.alsavo.app.component.member.event;

import com.alsavo.app.component.member.listener.DDISendVerifyCodeListener;

/**
 * Posted on the EventBus when a page's SendVerifyCode uri is opened by one of its views: the member
 * component of that page (pageHashCode) reads its fields and calls the listener.
 */
public class SendVerifyCodeEvent {
    public final int pageHashCode;
    public final String viewId;
    public final DDISendVerifyCodeListener listener;

    public SendVerifyCodeEvent(int pageHashCode, String viewId, DDISendVerifyCodeListener listener) {
        this.pageHashCode = pageHashCode;
        this.viewId = viewId;
        this.listener = listener;
    }
}
