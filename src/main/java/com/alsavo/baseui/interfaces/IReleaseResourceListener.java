/*
 * Listener with one no-argument, no-result method named onRelease.
 */
package com.alsavo.baseui.interfaces;

public interface IReleaseResourceListener {
    public void onRelease();
}
