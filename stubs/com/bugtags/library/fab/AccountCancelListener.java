/*
 * Stand-in for the Bugtags SDK's AccountCancelListener (com.bugtags.library, not served): the account menu closed by a touch outside.
 */
package com.bugtags.library.fab;

import android.content.DialogInterface;

class AccountCancelListener implements DialogInterface.OnCancelListener {
    final FabController owner;

    AccountCancelListener(FabController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
