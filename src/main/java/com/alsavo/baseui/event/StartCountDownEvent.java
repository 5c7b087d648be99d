package com.alsavo.baseui.event;

/**
 * Starts the verify-code countdown of the send button on the page pageId.
 */
public class StartCountDownEvent {
    public final String pageId;

    public StartCountDownEvent(String pageId) {
        this.pageId = pageId;
    }
}
