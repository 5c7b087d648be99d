/*
 * Wraps a list of strings as an attribute. Callers append with add and read it back by position,
 * size, emptiness or membership, and the read methods treat a null list as empty.
 */
package com.alsavo.commons.v3.attribute;

import java.util.ArrayList;
import java.util.List;

public class DDArray extends DDAttribute {

    private List<String> array = new ArrayList<>();

    public List<String> getArray() {
        return array;
    }

    public void add(String value) {
        array.add(value);
    }

    public int size() {
        return array == null ? 0 : array.size();
    }

    public String get(int idx) {
        int size = size();
        // Only the upper bound is checked; a negative index is passed on to the list, which
        // rejects it itself.
        if (idx < size) {
            return array.get(idx);
        }
        throw new IndexOutOfBoundsException("Invalid index " + idx + ", size is " + size);
    }

    public boolean isEmpty() {
        return array != null ? array.isEmpty() : true;
    }

    public boolean contains(String value) {
        return array != null ? array.contains(value) : false;
    }
}
