/*
 * Stand-in for the Bugtags SDK's ActivityTracker (com.bugtags.library, not served): told of the activity in front.
 */
package com.bugtags.library.hock;

import android.app.Activity;

public interface ActivityTracker {
    void setActivity(Activity activity);

    void onActivityStarted(Activity activity);
}
