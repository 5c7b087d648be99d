package com.alsavo.commons.v3.cache;

/**
 * Computes a value that is not cached yet.
 */
public interface OnNewValueCallback<T> {

    T onNewValue();
}
