package com.alsavo.baseui.interfaces;

/**
 * An activity whose swipe-gesture handling a child view can switch off while it handles a
 * gesture itself.
 */
public interface IEventHandler {
    /** @param intercept true: the activity passes touch events on without its own swipe detection */
    void intercept(boolean intercept);
}
