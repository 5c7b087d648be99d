/*
 * Stand-in for the Bugtags SDK's RestartLogCancelListener (com.bugtags.library, not served): the log restart question closed by a touch outside.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class RestartLogCancelListener implements DialogInterface.OnCancelListener {
    final FabController owner;

    RestartLogCancelListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
