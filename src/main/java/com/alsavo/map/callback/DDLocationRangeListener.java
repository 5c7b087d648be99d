package com.alsavo.map.callback;

/**
 * Whether a target lies within a distance of the current position (DDMap.locationRange).
 */
public interface DDLocationRangeListener {
    void onLocationRange(boolean inRange);

    void onLocationRangeFail(String reason);
}
