/*
 * Checks how Utils splits "~"-delimited editor callback strings into sets, compares two style
 * sets, and turns "key=value" pieces into a map.
 */
package com.alsavo.widget.richeditor.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void styleChangesAndSelectionArgsFromEditorCallbacks() {
        Set<String> before = Utils.splitDelimitedString("bold~italic", "~");
        Set<String> after = Utils.splitDelimitedString("italic~~underline", "~");
        // Only styles that change appear in the map: bold, now gone, maps to false and underline,
        // new, maps to true. Italic, in both sets, is left out, and the empty piece between "~~"
        // adds no entry.
        Map<String, Boolean> changes = Utils.getChangeMapFromSets(before, after);
        assertEquals(2, changes.size());
        assertEquals(Boolean.FALSE, changes.get("bold"));
        assertEquals(Boolean.TRUE, changes.get("underline"));

        // Each piece is split at its first "=", so "url=a=b" keeps "a=b". A piece without "=",
        // such as "yOffset", maps to "".
        Map<String, String> args = Utils.buildMapFromKeyValuePairs(Utils.splitDelimitedString("id=zss_field_content~url=a=b~yOffset", "~"));
        assertEquals("zss_field_content", args.get("id"));
        assertEquals("a=b", args.get("url"));
        assertEquals("", args.get("yOffset"));
    }
}
