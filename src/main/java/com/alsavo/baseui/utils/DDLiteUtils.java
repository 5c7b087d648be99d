/*
 * Holds one process-wide preference helper, created when the class loads.
 */
package com.alsavo.baseui.utils;

import com.alsavo.base.context.DDSharePreference;

public class DDLiteUtils {
    public static DDSharePreference preference = new DDSharePreference();
}
