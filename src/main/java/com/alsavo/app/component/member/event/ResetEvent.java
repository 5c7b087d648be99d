package com.alsavo.app.component.member.event;

import com.alsavo.app.component.member.listener.DDIResetListener;

/**
 * Posted on the EventBus when a page's Reset uri is opened by one of its views: the member
 * component of that page (pageHashCode) reads its fields and calls the listener.
 */
public class ResetEvent {
    public final int pageHashCode;
    public final String viewId;
    public final DDIResetListener listener;

    public ResetEvent(int pageHashCode, String viewId, DDIResetListener listener) {
        this.pageHashCode = pageHashCode;
        this.viewId = viewId;
        this.listener = listener;
    }
}
