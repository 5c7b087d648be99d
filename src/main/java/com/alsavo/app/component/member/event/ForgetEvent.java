package com.alsavo.app.component.member.event;

import com.alsavo.app.component.member.listener.DDIForgetListener;

/**
 * Posted on the EventBus when a page's Forget uri is opened by one of its views: the member
 * component of that page (pageHashCode) reads its fields and calls the listener.
 */
public class ForgetEvent {
    public final int pageHashCode;
    public final String viewId;
    public final DDIForgetListener listener;

    public ForgetEvent(int pageHashCode, String viewId, DDIForgetListener listener) {
        this.pageHashCode = pageHashCode;
        this.viewId = viewId;
        this.listener = listener;
    }
}
