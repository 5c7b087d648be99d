/*
 * Stand-in for the Bugtags SDK's SessionManager (com.bugtags.library, not served): the session kept with the account token; nothing to refresh without the service.
 */
package com.bugtags.library.biz;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void refresh() {
    }
}
