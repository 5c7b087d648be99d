package com.alsavo.app.component.member.event;

import com.alsavo.app.component.member.listener.DDIRegisterListener;

/**
 * Posted on the EventBus when a page's PhoneRegister uri is opened by one of its views: the member
 * component of that page (pageHashCode) reads its fields and calls the listener.
 */
public class PhoneRegisterEvent {
    public final int pageHashCode;
    public final String viewId;
    public final DDIRegisterListener listener;

    public PhoneRegisterEvent(int pageHashCode, String viewId, DDIRegisterListener listener) {
        this.pageHashCode = pageHashCode;
        this.viewId = viewId;
        this.listener = listener;
    }
}
