/*
 * Stand-in for the Bugtags SDK's LogoutCancelListener (com.bugtags.library, not served): the logout question closed by a touch outside.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnCancelListener {
    final FabController owner;

    LogoutCancelListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
