/*
 * Stand-in for the Bugtags SDK's FileUtils (com.bugtags.library, not served): names screenshot files.
 */
package com.bugtags.library.utils;

public class FileUtils {
    public static String newName() {
        return "btg_" + System.currentTimeMillis() + ".png";
    }
}
