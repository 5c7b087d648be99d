/*
 * Wraps a list of DDViewConfig so a group of view configs can be handled and iterated as one
 * attribute. The list-taking constructor stores the given list itself, so outside changes to it
 * show through. size, isEmpty, contains, clear and remove tolerate a null list, while add, addAll,
 * set and iterator use it directly.
 */
package com.alsavo.commons.v3.attribute;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DDViewConfigList extends DDAttribute implements Iterable<DDViewConfig> {
    private List<DDViewConfig> list;

    public DDViewConfigList() {
        list = new ArrayList<DDViewConfig>();
    }

    public DDViewConfigList(DDViewConfig config) {
        list = new ArrayList<DDViewConfig>();
        add(config);
    }

    public DDViewConfigList(List<DDViewConfig> list) {
        this.list = list;
    }

    public int size() {
        return list == null ? 0 : list.size();
    }

    public void add(DDViewConfig config) {
        list.add(config);
    }

    /**
     * Returns null rather than an empty array when there are no items.
     */
    public DDViewConfig[] toArray() {
        if (isEmpty()) {
            return null;
        } else {
            DDViewConfig[] result = new DDViewConfig[list.size()];
            result = list.toArray(result);
            return result;
        }
    }

    public boolean isEmpty() {
        return list == null ? true : list.isEmpty();
    }

    public DDViewConfig get(int index) {
        // Only the upper bound is checked here; a negative index is passed on to List.get.
        if (index >= size()) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size());
        }
        return list.get(index);
    }

    public boolean contains(DDViewConfig viewConfig) {
        return list == null ? false : list.contains(viewConfig);
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    public void addAll(DDViewConfigList config) {
        if (config != null && config != null && config.list != null) {
            // Items of the other wrapper are appended by reference.
            list.addAll(config.list);
        }
    }

    public void remove(DDViewConfig viewConfig) {
        if (list != null) {
            list.remove(viewConfig);
        }
    }

    public DDViewConfig getDDViewConfigById(String id) {
        if (list != null && !list.isEmpty()) {
            for (DDViewConfig config : list) {
                // Matches on __meta__.cid, not on the id field, skipping null entries and entries
                // without meta data; the first match wins.
                if (config != null && config.__meta__ != null && TextUtils.equals(config.__meta__.cid, id)) {
                    return config;
                }
            }
        }
        return null;
    }

    public void set(int index, DDViewConfig viewConfig) {
        this.list.set(index, viewConfig);
    }

    @Override
    public Iterator iterator() {
        return list.iterator();
    }
}
