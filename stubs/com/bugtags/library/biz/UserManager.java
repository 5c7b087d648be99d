/*
 * Stand-in for the Bugtags SDK's UserManager (com.bugtags.library, not served): keeps the signed-in user.
 */
package com.bugtags.library.biz;

import com.bugtags.library.utils.JsonWrapper;

public class UserManager {
    private static final UserManager instance = new UserManager();
    private JsonWrapper user;

    public static UserManager getInstance() {
        return instance;
    }

    public void setUser(JsonWrapper user) {
        this.user = user;
    }
}
