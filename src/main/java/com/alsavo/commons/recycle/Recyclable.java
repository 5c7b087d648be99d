package com.alsavo.commons.recycle;

/**
 * An object that can be reset for reuse.
 */
public interface Recyclable {

    void recycle();
}
