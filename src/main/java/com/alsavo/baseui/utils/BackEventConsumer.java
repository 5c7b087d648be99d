package com.alsavo.baseui.utils;

/**
 * Gets the back press before the activity does.
 */
public interface BackEventConsumer {
    /** @return true when the back press was handled here and must go no further */
    boolean consumeBackEvent();
}
