package com.alsavo.baseui.utils;

import android.support.annotation.NonNull;

/**
 * Offers back presses to registered consumers, the last added first.
 */
public interface BackEventDispatcher {
    void addBackEventConsumer(@NonNull BackEventConsumer consumer);

    void removeBackEventConsumer(@NonNull BackEventConsumer consumer);
}
