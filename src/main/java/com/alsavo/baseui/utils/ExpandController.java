package com.alsavo.baseui.utils;

/**
 * A list that opens the expandable item at a position (and closes the others).
 */
public interface ExpandController {
    void dispatchExpandEvent(int currentPosition);
}
