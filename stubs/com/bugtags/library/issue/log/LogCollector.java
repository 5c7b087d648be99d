/*
 * Stand-in for the Bugtags SDK's LogCollector (com.bugtags.library, not served): the log collector's callback.
 */
package com.bugtags.library.issue.log;

public class LogCollector {
    public interface Callback {
        String createLogFile();
    }
}
