package com.alsavo.widget.richeditor.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Parsing of the editor script's callback messages.
 */
public class Utils {

    /**
     * "a~b~c" with delimiter "~" gives {a, b, c}; empty parts are left out.
     */
    public static Set<String> splitDelimitedString(String string, String delimiter) {
        Set<String> set = new HashSet<>();
        if (string != null) {
            for (String part : string.split(java.util.regex.Pattern.quote(delimiter))) {
                if (!part.isEmpty()) {
                    set.add(part);
                }
            }
        }
        return set;
    }

    /**
     * Each item that left the set maps to false, each new item to true.
     */
    public static Map<String, Boolean> getChangeMapFromSets(Set<String> oldSet, Set<String> newSet) {
        Map<String, Boolean> changes = new HashMap<>();
        for (String item : oldSet) {
            if (!newSet.contains(item)) {
                changes.put(item, false);
            }
        }
        for (String item : newSet) {
            if (!oldSet.contains(item)) {
                changes.put(item, true);
            }
        }
        return changes;
    }

    /**
     * Items "key=value" become map entries; an item without "=" maps to "".
     */
    public static Map<String, String> buildMapFromKeyValuePairs(Set<String> pairs) {
        Map<String, String> map = new HashMap<>();
        for (String pair : pairs) {
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
